/*
 * Adds removeSpaces, which swaps every space for an underscore in analytics names.
 */
@file:JvmName("AnalyticsHelperKt")

package br.com.evvenor.app.util

internal fun String.removeSpaces(): String {
    return this.replace(" ", "_")
}
