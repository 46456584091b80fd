/*
 * Predicates test an integer response code against one value or a fixed literal group; any code
 * outside a list gives false.
 */
package com.dalriro.billing

fun isCodeZero(responseCode: Int): Boolean = responseCode == 0

fun isCodeSeven(responseCode: Int): Boolean = responseCode == 7

fun isCodeGroupA(responseCode: Int): Boolean =
    listOf(2, 3, 5).contains(responseCode)

fun isCodeGroupB(responseCode: Int): Boolean =
    listOf(6, -1).contains(responseCode)

fun isCodeGroupC(responseCode: Int): Boolean =
    listOf(4, -2, 8, 1).contains(responseCode)
