/*
 * Inflates a promotion layout and loads a raw background resource into its blurbg image;
 * newInstance builds the fragment with no arguments.
 */
package com.torremex.editor.blurphoto.landing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.torremex.editor.blurphoto.R

class DefaultPromotionFragment : Fragment() {
    companion object {
        fun newInstance() = DefaultPromotionFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_default_promotion, container, false)
        val blurbg=view.findViewById<ImageView>(R.id.blurbg)

        // Glide loads the raw resource into blurbg without blocking, and the request follows this
        // fragment's lifecycle.
        Glide.with(this).load(R.raw.lp_bg).into(blurbg)
        return view
    }


}
