/*
 * Supplies fixed sample lists and small formatting helpers. Each list method builds a new list on
 * every call, so callers may change what they get. The date and time helpers create a new
 * formatter on each call and use the device's default locale.
 */
package zhao.fenbei.ceshi.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zhao.fenbei.ceshi.R;
import zhao.fenbei.ceshi.entity.CaptureEvaluateModel;
import zhao.fenbei.ceshi.entity.TypeBean;

public class SampleData {

    public static List<CaptureEvaluateModel> getEvaluateModels() {
        List<CaptureEvaluateModel> data = new ArrayList<>();
        // Two fixed reviews with ids 100 and 101 and left and right avatar images.
        data.add(new CaptureEvaluateModel(100, "小区对面有一个工地，每天晚上11点多吵的要命，小孩子觉都睡不好。举报了几次都因为没有证据，执法人员没有办法定性，后面使用功了这个视频取证，他们开发商无话可说，直接乖乖就范了。太爽了，好用的产品，点赞！", R.mipmap.ic_head_left));
        data.add(new CaptureEvaluateModel(101, "楼上邻居经常在家里开派对，周日晚上都不让人好好睡觉，第二天孩子还要上学，每次上楼沟通都是说马上弄完马上弄完，打电话给物业处理，物业一走立马又开始，真的很让人反感，我使用这个视频取证录制好视频直接报警。", R.mipmap.ic_head_right));
        return data;
    }

    public static List<TypeBean> getTypeBeans() {
        List<TypeBean> list=new ArrayList<>();
        // Thirteen entries, each holding a color string, a level value and a label, in this
        // display order. The values are not strictly descending: 180 comes before 150 and again
        // after it.
        list.add(new TypeBean("#862957",180, "最大的音调"));
        list.add(new TypeBean("#A62E59",150, "火箭发射"));
        list.add(new TypeBean("#D4437A",180, "大喇叭播放的摇滚乐"));
        list.add(new TypeBean("#DC6065",120, "电锯"));
        list.add(new TypeBean("#E17759",100, "地铁"));
        list.add(new TypeBean("#E68E4E",80, "大声歌唱"));
        list.add(new TypeBean("#E68E4E",70, "正常谈话"));
        list.add(new TypeBean("#C5C64C",60, "安静的街道"));
        list.add(new TypeBean("#A5C854",50, "安静的家"));
        list.add(new TypeBean("#73CE68",40, "安静的耳语"));
        list.add(new TypeBean("#5AC583",30, "树叶沙沙声"));
        list.add(new TypeBean("#56BCB1",20, "听觉阀值"));
        list.add(new TypeBean("#53B5D7",0, "没有声音"));
        return list;
    }

    public static String getCurrentDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return format.format(new Date());
    }

    public static String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(new Date());
    }

    /**
     * Returns a new list holding the integers 0 through 5 in order.
     */
    public static List<Integer> getLevels(){
        List<Integer> list = new ArrayList<>();
        list.add(0);
        list.add(1);
        list.add(2);
        list.add(3);
        list.add(4);
        list.add(5);
        return list;
    }

    /**
     * Milliseconds are cut down to whole seconds, then split. For 3725000 ms: 3725 s, h = 1, m =
     * 62 % 60 = 2, s = 5, giving "01:02:05". Hours never wrap, so 100 hours gives "100:00:00".
     */
    public static String formatDuration(long duration){
        long seconds = duration / 1000;
        long h = seconds / (60 * 60);
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
    }

}
