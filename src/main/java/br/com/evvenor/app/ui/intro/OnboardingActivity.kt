/*
 * Runs a five-page onboarding pager that ends in MainActivity. onCreate inflates every page layout
 * up front into pages and hands them to a ViewPager2 adapter, which returns the prebuilt view for
 * each position. markPage keeps the dot indicators in step with the pager. Both exits, the
 * notifications link on the last page and Skip, record the first run through SessionRepository
 * before launching MainActivity and finishing.
 */
package br.com.evvenor.app.ui.intro

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import br.com.evvenor.app.R
import br.com.evvenor.app.databinding.ActivityOnboardingBinding
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.main.MainActivity

class OnboardingActivity : AppCompatActivity() {

    private lateinit var binding: ActivityOnboardingBinding

    /**
     * Layout order here sets page order; indices line up with indicators, so both lists must keep
     * the same length.
     */
    val pageIds = arrayOf(
        R.layout.layout_onboarding_page1,
        R.layout.layout_onboarding_page2,
        R.layout.layout_onboarding_page3,
        R.layout.layout_onboarding_page4,
        R.layout.layout_onboarding_page5
    )

    val pages = ArrayList<View>()

    val indicators = arrayListOf(
        R.id.page1,
        R.id.page2,
        R.id.page3,
        R.id.page4,
        R.id.page5
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Inflating with no parent leaves the views without layout params, which
        // onCreateViewHolder supplies.
        pageIds.forEach { pages.add(LayoutInflater.from(this).inflate(it, null, false)) }

        // Index 4 is the fifth and last layout, the one expected to hold notificationsLink.
        pages[4].findViewById<TextView>(R.id.notificationsLink).setOnClickListener {
            // The notifications exit and Skip differ only in the "openNotifications" extra. Both
            // call registerFirstTime before starting MainActivity.
            SessionRepository.instance.registerFirstTime(applicationContext)
            val intent = Intent(this, MainActivity::class.java).apply {
                action = Intent.ACTION_MAIN
                putExtra(MainActivity.OPEN_NOTIFICATIONS, true)
            }
            startActivity(intent)
            finish()
        }

        binding.skip.setOnClickListener {
            SessionRepository.instance.registerFirstTime(applicationContext)
            val intent = Intent(this, MainActivity::class.java).apply {
                action = Intent.ACTION_MAIN
            }
            startActivity(intent)
            finish()
        }
        binding.viewPager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = pages[viewType]
                // ViewPager2 requires its pages to fill it with MATCH_PARENT in both directions,
                // so the params are set here.
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                return OnboardingPageViewHolder(view)
            }

            // Nothing to bind: each view is complete from inflation.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            }

            override fun getItemCount(): Int {
                return pages.size
            }

            // A distinct view type per position makes onCreateViewHolder receive the position as
            // viewType, so position 3 gets pages[3].
            override fun getItemViewType(position: Int): Int {
                return position
            }

        }
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                markPage(position)
            }
        })
        // Marks the first dot before any page change is reported.
        markPage(0)
    }

    private fun markPage(position: Int) {
        // Position 2, for example, sets page3 to the on drawable and the other four to off.
        for (i in 0 until indicators.size) {
            if (position == i) {
                findViewById<ImageView>(indicators[i])
                    .setImageDrawable(
                        ResourcesCompat.getDrawable(resources, R.drawable.ic_onboarding_page_on, null)
                    )
            } else {
                findViewById<ImageView>(indicators[i])
                    .setImageDrawable(
                        ResourcesCompat.getDrawable(resources, R.drawable.ic_onboarding_page_off, null)
                    )
            }
        }
    }
}
