/*
 * Renders stacked wallpaper image layers into a SurfaceTexture with OpenGL ES 2 through EGL10, and
 * hands the actual layer drawing to LayeredWallpaperRenderer. All EGL and GL work (setup, viewport
 * changes, frames, teardown) is launched as coroutines on one single-thread dispatcher, so it runs
 * on one thread in the order it was queued. Layer images are fetched one after another with Glide
 * and passed to the layer renderer only once every path has a local file, with progress reported
 * through Listener. Blocks that run before initGl find egl null and skip their EGL calls.
 */
package com.brivirel.wallpapers.gl2

import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.opengl.EGL14
import android.opengl.GLES20
import com.brivirel.wallpapers.glide.GlideApp
import com.brivirel.wallpapers.sensor.ScreenFitTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import timber.log.Timber
import java.io.File
import java.util.concurrent.Executors
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class GLParallaxRenderer(context: Context, surfaceWidth: Int, surfaceHeight: Int) {

    interface Listener {
        fun onLoadStarted()
        fun onLoaded()
        fun onLoadFailed()
    }

    private var egl: EGL10? = null
    private var display: EGLDisplay? = null
    private var eglContext: EGLContext? = null
    private var eglSurface: EGLSurface? = null

    private var ready = false
    private var failed = false

    private val appContext = context

    /**
     * One worker thread keeps every block that touches the EGL context on the same thread; each
     * block still calls eglMakeCurrent before issuing GL commands.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val layers = LayeredWallpaperRenderer(appContext, surfaceWidth, surfaceHeight)
    private val job = Job()
    /**
     * Cancelling this context cancels job, which stops every coroutine launched in coroutineScope
     * that has not finished.
     */
    private val coroutineContext = job + dispatcher
    private val coroutineScope = CoroutineScope(coroutineContext)
    var listener: Listener? = null

    private val layerPaths = mutableListOf<String>()

    init {
        layers.setListener(LayerListener())
    }

    private inner class LayerListener : LayeredWallpaperRenderer.OnTexturesLoadedListener {
        override fun onTexturesLoaded() {
            // Switches to the main thread before calling the listener, whichever thread reported
            // the textures.
            GlobalScope.launch(Dispatchers.Main) {
                listener?.onLoaded()
            }
        }
    }

    companion object {
        // Not defined in EGL10
        private const val EGL_CONTEXT_CLIENT_VERSION = 0x3098

        /**
         * Key/value pairs ended by EGL_NONE: an ES 2 renderable config with 8 bits per RGBA
         * channel and no depth or stencil buffer.
         */
        private val EGL_CONFIG_ATTRIBS = intArrayOf(
            EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL10.EGL_RED_SIZE, 8,
            EGL10.EGL_GREEN_SIZE, 8,
            EGL10.EGL_BLUE_SIZE, 8,
            EGL10.EGL_ALPHA_SIZE, 8,
            EGL10.EGL_DEPTH_SIZE, 0,
            EGL10.EGL_STENCIL_SIZE, 0,
            EGL10.EGL_NONE
        )
    }

    fun isReady(): Boolean {
        return layers.onTexturesLoaded()
    }

    /**
     * True once a layer of the last setLayers failed to download.
     */
    fun isFailed(): Boolean = failed

    /**
     * Asks for at most one matching config; if none matches, configs[0] stays null and the !!
     * throws NullPointerException.
     */
    private fun chooseConfig(egl: EGL10?, display: EGLDisplay?): EGLConfig {
        val configs = arrayOfNulls<EGLConfig>(1)
        val configCounts = intArrayOf(0)
        egl?.eglChooseConfig(display, EGL_CONFIG_ATTRIBS, configs, 1, configCounts)
        return configs[0]!!
    }

    fun cancelJobs() {
        coroutineScope.coroutineContext.cancel()
    }

    fun initGl(surface: SurfaceTexture) {
        coroutineScope.launch {
            egl = EGLContext.getEGL() as EGL10
            display = egl?.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
            // The output array for the EGL major/minor version is discarded.
            egl?.eglInitialize(display, intArrayOf(0, 0))

            val config = chooseConfig(egl, display)
            // Client version 2 requests an ES 2 context, matching the ES2 bit in the config
            // attributes.
            eglContext = egl?.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, intArrayOf(
                EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE))
            eglSurface = egl?.eglCreateWindowSurface(display, config, surface, null)
            egl?.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)
            GLES20.glClearColor(0f, 0f, 0f, 0f)
            GlChecksKt.checkGlError("init")
            // Runs after eglMakeCurrent so the layer renderer can create its GL objects in this
            // context.
            layers.onSurfaceCreated()
        }
    }

    /**
     * Makes the context current again so layers.invalidate can free GL objects before the context
     * and surface are destroyed; cancelling the jobs and closing the dispatcher means this
     * renderer cannot be reused.
     */
    fun release(surface: SurfaceTexture) {
        coroutineScope.launch {
            surface.release()
            egl?.let { it.eglMakeCurrent(display, eglSurface, eglSurface, eglContext) }
            layers.invalidate()
            egl?.let { it.eglDestroyContext(display, eglContext) }
            egl?.let { it.eglDestroySurface(display, eglSurface) }
            cancelJobs()
            dispatcher.close()
        }
    }

    /**
     * The translation is stored at once on the calling thread, and only the frame is queued; it
     * redraws only while ready is false, which setLayers resets.
     */
    fun setTranslation(translation: Pair<Float, Float>) {
        if (ready.not()) {
            layers.setTranslation(translation)
            draw()
        }
    }

    /**
     * Called when the pager selects this renderer's page: the layers start from the centre.
     */
    fun onPageSelected() {
        setTranslation(Pair(0f, 0f))
    }

    private fun draw() {
        coroutineScope.launch {
            egl?.let { it.eglMakeCurrent(display, eglSurface, eglSurface, eglContext) }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            layers.draw()
            egl?.let {
                // A failed swap is logged with the EGL error code and that frame is dropped.
                if (!it.eglSwapBuffers(display, eglSurface))
                    Timber.tag("GLES_TEST").d("swap buffers fail ${egl?.eglGetError()}")
            }
        }
    }

    /**
     * Loads one path at a time, with loadedLayers.size as the index: for three paths it fetches
     * paths[0], adds its file, recurses for paths[1], and once the size reaches 3 hands the list
     * over. A failure ends the chain, so the layers are never set. An empty list is handed over at
     * once.
     */
    private fun loadLayerImages(loadedLayers: MutableList<String>, layers: List<String>) {
        if (loadedLayers.size != layers.size) {
            GlideApp.with(appContext)
                .asFile()
                .transform(ScreenFitTransformation(appContext))
                .load(layers[loadedLayers.size])
                .override(2000)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(object : SimpleTarget<File>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        failed = true
                        listener?.onLoadFailed()
                    }

                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        loadedLayers.add(resource.absolutePath)
                        loadLayerImages(loadedLayers, layers)
                    }
                })
        } else {
            // The label is needed because the parameter named layers hides the layer renderer
            // field.
            this@GLParallaxRenderer.layers.setLayers(loadedLayers)
        }
    }

    fun setLayers(layers: List<String>) {
        layerPaths.clear()
        layerPaths.addAll(layers)
        ready = false
        failed = false
        listener?.onLoadStarted()
        // A fresh list makes each call count its progress from zero.
        loadLayerImages(mutableListOf(), layers)
    }

    fun onSizeChanged(width: Int, height: Int) {
        // The viewport and the layer renderer's size are updated on the GL thread, after any work
        // already queued.
        coroutineScope.launch {
            egl?.let { it.eglMakeCurrent(display, eglSurface, eglSurface, eglContext) }
            GLES20.glViewport(0, 0, width, height)
            layers.setSurfaceSize(width, height)
        }
    }
}
