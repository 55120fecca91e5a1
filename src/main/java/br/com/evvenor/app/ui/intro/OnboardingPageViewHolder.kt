/*
 * Plain holder for a prebuilt onboarding page; adds nothing to RecyclerView.ViewHolder.
 */
package br.com.evvenor.app.ui.intro

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class OnboardingPageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
}
