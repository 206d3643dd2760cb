/*
 * An enum with one constant, A, whose getTag prints its ordinal, 0.
 */
package com.smart.bletimer.timer

enum class testdata(i:Int) {
    A(1);

    fun getTag(){
        System.out.print(A.ordinal)
    }
}
