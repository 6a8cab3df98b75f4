package com.torbedor.shortplay.mine

/**
 * Chained after trueLet or falseLet; implementations decide whether the else branch runs.
 */
interface Else {

    /**
     * 判断条件为false后执行的代码
     *
     * @param elseBlock 执行的代码
     */
    fun elseLet(elseBlock: (Boolean) -> Unit)

}
