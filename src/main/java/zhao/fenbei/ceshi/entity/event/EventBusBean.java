/*
 * Carries an int tag plus an optional position and two untyped payloads. Each constructor fills
 * one combination, and whatever it leaves out stays 0 or null.
 */
package zhao.fenbei.ceshi.entity.event;

public class EventBusBean {
    private int tag;
    private int position;
    /**
     * Both payloads are plain Object, so receivers must cast them according to the tag.
     */
    private Object object1;
    private Object object2;

    public EventBusBean(int tag) {
        this.tag = tag;
    }
    public EventBusBean(int tag, int position, Object object1) {
        this.tag = tag;
        this.position = position;
        this.object1 = object1;
    }

    public EventBusBean(int tag, int position, Object object1, Object object2) {
        this.tag = tag;
        this.position = position;
        this.object1 = object1;
        this.object2 = object2;
    }

    public EventBusBean(int tag, int position) {
        this.tag = tag;
        this.position = position;
    }

    public EventBusBean(int tag, Object object1) {
        this.tag = tag;
        this.object1 = object1;
    }

    public EventBusBean(int tag, Object object1, Object object2) {
        this.tag = tag;
        this.object1 = object1;
        this.object2 = object2;
    }

    public Object getObject1() {
        return object1;
    }

    public Object getObject2() {
        return object2;
    }

    public int getPosition() {
        return position;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Position is the only field that can change after construction.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
