/*
 * Interface fields are implicitly public static final, so these are two int event tag constants.
 */
package zhao.fenbei.ceshi.entity.event;

public interface EventTagConfig {
    int TAG_VIP_DIALOG_CLOSE = 10000; // Vip dialog关闭
    int TAG_REFRESH_USER_STATUS = 10001; // 刷新用户状态
}
