/*
 * Push entry settings; Gson fills topic from the JSON key "topic:android".
 */
package br.com.evvenor.app.ui.menu.json

import com.google.gson.annotations.SerializedName

data class PushMenuItemParamsData(
        val title: String,

        @SerializedName("topic:android")
        val topic: String,

        val text: String
)
