/*
 * A version-check callback that takes the response code and does nothing with it.
 */
package zhao.fenbei.ceshi.util

/**
 * 版本检查结果回调的空实现，忽略返回码
 */
internal class IgnoredVersionCheckResult : (Int)-> Unit{
    override fun invoke(code: Int) {
    }
}
