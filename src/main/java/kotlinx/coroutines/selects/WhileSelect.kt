/*
 * Runs select at least once, repeating while each round's Boolean result is true.
 */
package kotlinx.coroutines.selects

/**
 * 持续调用 [select] 表达式，直到块返回 `false`。
 */
public suspend inline fun whileSelect(crossinline block: SelectBuilder<Boolean>.() -> Unit) {
    do {
        val shouldContinue = select<Boolean> { block(); }
    } while (shouldContinue)
}
