/*
 * Pages through a list of parallax layer sets, inflating one ParallaxPreviewItem per entry, and
 * routes control to the selected page's renderer. Every selection looks the item up by its
 * position tag and stores it as currentItem. This includes selections from the pager and the ones
 * forced by finishUpdate and notifyPageSelected. Translation, the readiness queries and the touch
 * gate all read currentItem. Load events from every item, on screen or not, are relayed to the
 * optional PreviewListener.
 */
package com.brivirel.wallpapers.preview

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.brivirel.wallpapers.R
import com.brivirel.wallpapers.data.ParallaxLayersData
import com.brivirel.wallpapers.view.ParallaxLayerLayout
import com.brivirel.wallpapers.view.ParallaxPreviewItem

class ParallaxPagerAdapter(
    context: Context,
    private val pager: ViewPager,
) : PagerAdapter() {

    private val inflater = LayoutInflater.from(context)
    private val layers = mutableListOf<ParallaxLayersData>()
    private val pageListener = PageChangeListener()

    var listener: PreviewListener? = null

    /**
     * Null until a selection is processed, or when no view carries the selected tag; renderer
     * calls then do nothing.
     */
    private var currentItem: ParallaxPreviewItem? = null
    /**
     * Guards the one-time selection of page 0; it is never reset, so setLayers does not repeat it.
     */
    private var initialized = false

    init {
        pager.addOnPageChangeListener(pageListener)
        // Down and move events are swallowed while the current page's renderer loads its layers.
        // With no current item or no renderer, touches pass through to the pager.
        pager.setOnTouchListener { _, event ->
            // block gestures while renderer is loading
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                currentItem?.layerLayout()?.renderer?.let { renderer ->
                    if (!renderer.isReady() && !renderer.isFailed()) {
                        return@setOnTouchListener true
                    }
                }
            }
            return@setOnTouchListener false
        }
    }

    /**
     * Replaces the whole list. With the default getItemPosition, pages already instantiated keep
     * their old binding.
     */
    fun setLayers(layersData: List<ParallaxLayersData>) {
        layers.clear()
        layers.addAll(layersData)
        notifyDataSetChanged()
    }

    fun applyTranslation(translation: Pair<Float, Float>) {
        currentItem?.layerLayout()?.renderer?.setTranslation(translation)
    }

    override fun getCount(): Int {
        return layers.size
    }

    /**
     * The item is inflated without attaching, then added by hand and returned as its own page key.
     * The listener is set before bind so that any callback during bind reaches it. Position 3 is
     * tagged pager_tag3, which is what onPageSelected searches for.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = inflater.inflate(R.layout.item_parallax_preview, container, false) as ParallaxPreviewItem
        container.addView(item)
        item.loadListener = ItemListenerAdapter()
        item.bind(layers[position])
        // used to restore view reference
        item.tag = "$PAGER_TAG_BASE$position"
        return item
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as ParallaxPreviewItem)
    }

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
        // ViewPager does not report its initial page as selected, so the first update with data
        // selects page 0 here, after that page's view has been added and can be found by tag.
        if (!initialized && layers.isNotEmpty()) {
            pageListener.onPageSelected(0)
            initialized = true
        }
    }

    fun getLayer(position: Int): ParallaxLayersData = layers[position]

    /**
     * False when no page is selected or its layout has no renderer.
     */
    fun isLayerReady(): Boolean = currentItem?.layerLayout()
        ?.renderer
        ?.isReady()
        ?: false

    /**
     * True when the current page's layers failed to load.
     */
    fun isLayerFailed(): Boolean = currentItem?.layerLayout()?.renderer?.isFailed() ?: false

    fun notifyPageSelected() {
        if (layers.isNotEmpty()) {
            // Posted so the lookup runs after pending layout has created the pages, using
            // whichever page is current at that time.
            pager.post { pageListener.onPageSelected(pager.currentItem) }
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity holds because instantiateItem returns the view itself as the key.
        return view === obj
    }

    private fun ParallaxPreviewItem.layerLayout(): ParallaxLayerLayout? =
        findViewCached(R.id.parallaxLayout) as? ParallaxLayerLayout

    private inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            currentItem = pager.findViewWithTag<View>("${PAGER_TAG_BASE}$position") as? ParallaxPreviewItem
            // The renderer is told first. The listener then gets the data at this position even
            // when no view was found.
            currentItem?.layerLayout()?.renderer?.onPageSelected()
            listener?.onLayerSelected(layers[position])
        }
    }

    /**
     * One instance per item; it forwards events without checking whether that item is the current
     * page.
     */
    private inner class ItemListenerAdapter : ParallaxPreviewItem.LoadListener {
        override fun onLoadStarted(data: ParallaxLayersData) {
            listener?.onLayerLoadStarted(data)
        }

        override fun onLoaded(data: ParallaxLayersData) {
            listener?.onLayerLoaded(data)
        }

        override fun onLoadFailed(data: ParallaxLayersData) {
            listener?.onLayerLoadFailed(data)
        }
    }

    interface PreviewListener {
        fun onLayerSelected(layersData: ParallaxLayersData)
        fun onLayerLoadStarted(layersData: ParallaxLayersData)
        fun onLayerLoaded(layersData: ParallaxLayersData)
        fun onLayerLoadFailed(layersData: ParallaxLayersData)
    }

    private companion object {
        const val PAGER_TAG_BASE = "pager_tag"
    }
}
