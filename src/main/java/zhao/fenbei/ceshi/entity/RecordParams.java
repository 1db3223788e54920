/*
 * Holds six int recording settings. The no-arg constructor keeps the field defaults (ratio 2,
 * codeRatio 8, fps 2, sound 50, mkVoice 50, orientation 0), and the full constructor overwrites
 * all six.
 */
package zhao.fenbei.ceshi.entity;

public class RecordParams {

    private int ratio = 2;
    private int codeRatio = 8;
    private int fps = 2;
    private int sound = 50;
    private int mkVoice = 50;
    /**
     * The only field with no initializer, so it is 0 unless set.
     */
    private int orientation;

    /**
     * Orientation is the fourth argument, before sound and mkVoice, which differs from the field
     * order. Swapped int arguments still compile, so check the order at call sites.
     */
    public RecordParams(int ratio, int codeRatio, int fps, int orientation, int sound, int mkVoice) {
        this.ratio = ratio;
        this.codeRatio = codeRatio;
        this.fps = fps;
        this.orientation = orientation;
        this.sound = sound;
        this.mkVoice = mkVoice;
    }

    public RecordParams() {
    }

    public int getCodeRatio() {
        return codeRatio;
    }

    public int getFps() {
        return fps;
    }

    public int getMkVoice() {
        return mkVoice;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getRatio() {
        return ratio;
    }

    public int getSound() {
        return sound;
    }

    public void setCodeRatio(int codeRatio) {
        this.codeRatio = codeRatio;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setMkVoice(int mkVoice) {
        this.mkVoice = mkVoice;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }
}
