/*
 * Shows a YouTube video in a black overlay that show() adds to a given parent container, and later
 * grows to fill that container's safe area. show() adds the view hidden and locks the activity's
 * orientation. The first PLAYING or PAUSED state from the player runs the entrance animation, and
 * the end of that animation opens fullscreen. In the small mode, onInterceptTouchEvent and
 * onTouchEvent share the drag fields to move the view inside calculateSafeBounds(), and a tap
 * outside the controls toggles play and pause. In fullscreen, an accelerometer listener rotates
 * and resizes the player view while the activity stays locked, and isAnimating blocks touches,
 * sensor events and new transitions while a transition runs.
 */
package br.com.evvenor.app.ui.issue.annotations.youtube

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleOwner

import br.com.evvenor.app.R
import br.com.evvenor.app.ui.issue.IssueActivity
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import kotlin.math.abs

/**
 * Implements ControlsListener so the close, maximize and minimize buttons of the controls overlay
 * reach close(), openFullscreen() and exitFullscreen(). videoId is what the player loads; videoUrl
 * is used only by the logo's click callback.
 */
class YouTubeFloatingView(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val videoId: String,
    private val parentContainer: ViewGroup,
    private val videoUrl: String,
) : FrameLayout(context), YouTubePlayerControls.ControlsListener {


    /**
     * Half-transparent logo whose tap hands videoUrl to the listener from
     * setOnYouTubeClickListener; with no listener set, the tap does nothing.
     * updateYouTubeLinkOrientation() moves and rotates it, and player states and fullscreen
     * changes switch its visibility.
     */
    val youtubeLink = ImageView(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        setImageDrawable(BitmapDrawable(BitmapFactory.decodeResource(resources, R.drawable.youtube_logo)))
        alpha = 0.5f
        setOnClickListener {
            onYouTubeOpenClickListener?.invoke(videoUrl)
        }
    }
    /**
     * Centered pause icon, made visible on PAUSED and hidden on PLAYING, UNSTARTED, ENDED and
     * BUFFERING.
     */
    val pauseButton = ImageView(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        setImageDrawable(BitmapDrawable(BitmapFactory.decodeResource(resources, R.drawable.pause)))
    }

    /**
     * Created in setupLayout(). The sensor listener, the touch handlers and the transitions all
     * read it, so setupLayout() must run before any of them.
     */
    private lateinit var controls: YouTubePlayerControls

    private lateinit var youTubePlayerView: YouTubePlayerView
    /**
     * Null until onReady, so togglePlayPause() and the pause in close() do nothing before the
     * player is ready.
     */
    private var youTubePlayer: YouTubePlayer? = null
    /**
     * Last state reported by onStateChange. togglePlayPause() pauses only when this is PLAYING and
     * calls play() for every other state, BUFFERING included.
     */
    private var currentPlayerState = PlayerConstants.PlayerState.UNSTARTED

    // Dragging and gestures
    private var dX = 0f
    /**
     * dX and dY are offsets from the finger's raw screen position to the view's x and y, taken on
     * ACTION_DOWN, so the view keeps its grip point while dragged. With the view at x 200 and a
     * touch at raw 350, dX is -150, and a raw move to 400 asks for x 250.
     */
    private var dY = 0f
    private var isDragging = false
    private var initialTouchX = 0f
    private var initialTouchY = 0f
    /**
     * Distance in pixels, on either axis, that the finger must move from the down point before a
     * drag starts. A move of 25 px in x starts a drag; a move of 15 px on both axes does not.
     */
    private val touchSlop = 20.0f

    // Fullscreen mode properties
    private var isFullscreen = false
    /**
     * Layout params and position saved by openFullscreen() and animated back to by
     * exitFullscreen(). The exit reads these params as FrameLayout.LayoutParams.
     */
    private var originalLayoutParams: ViewGroup.LayoutParams? = null
    private var originalX = 0f
    private var originalY = 0f
    /**
     * The activity's requested orientation as it was before show() locked it; close() puts it
     * back.
     */
    private var originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    /**
     * True from the start of a fullscreen transition until its end listener runs. While it is set,
     * touches are not intercepted, sensor events are ignored, and a second open or exit returns at
     * once.
     */
    private var isAnimating = false

    // Animation constants
    private val animationDuration = 300L
    private val animationInterpolator = DecelerateInterpolator()

    // Listeners
    private var onCloseListener: (() -> Unit)? = null
    private var onShowListener: (() -> Unit)? = null
    private var onYouTubeOpenClickListener: ((String) -> Unit)? = null
    /**
     * Set on the first PLAYING or PAUSED state and never cleared, so the loading event and the
     * entrance animation happen once per view.
     */
    private var isVideoLoaded = false

    // Orientation sensor handling
    private var sensorManager: SensorManager? = null
    /**
     * Default accelerometer. The listener is registered only in openFullscreen().
     */
    private var orientationSensor: Sensor? = null
    private var sensorEventListener: SensorEventListener? = null

    /**
     * Orientation the player currently shows; each sensor reading is compared against it.
     * exitFullscreen() resets it to portrait.
     */
    private var currentOrientation = Configuration.ORIENTATION_PORTRAIT
    /**
     * Configuration orientation when the view was built. The activity stays locked, so tilt is
     * read relative to this value. From a portrait start, a strong x tilt means landscape; from
     * any other start, it means portrait.
     */
    private var startOrientation = context.resources.configuration.orientation

    /**
     * Together with the next two values this filters tilt. A change is taken at most once per 500
     * ms, and only when the stronger of the x and y accelerometer components is above 6 m/s².
     */
    private var lastOrientationChangeTime = 0L
    private val orientationChangeDelay = 500L
    private val orientationThreshold = 6.0f

    /**
     * The order matters: setupLayout() creates youTubePlayerView and controls, which
     * setupYouTubePlayer() and the sensor listener use. startOrientation is already set, because
     * its initializer sits above this block.
     */
    init {
        setupLayout()
        setupYouTubePlayer()
        setupBackButtonHandling()

        setupOrientationDetection()

        updateYouTubeLinkOrientation(startOrientation)
    }

    /**
     * Read on every sensor event, so turning auto-rotate off during fullscreen stops further
     * turns. Only the value 1 counts as on, and the default 0 treats a missing setting as off.
     */
    private fun isAutoRotationEnabled(): Boolean {
        return try {
            Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
        } catch (e: Settings.SettingNotFoundException) {
            false
        }
    }

    /**
     * Only builds the listener. openFullscreen() registers it, while the end of exitFullscreen()
     * and close() unregister it.
     */
    private fun setupOrientationDetection() {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        orientationSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        currentOrientation = context.resources.configuration.orientation

        sensorEventListener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent?) {
                // Only process sensor data if we're in fullscreen mode and not animating into or out
                // of it, since the player cannot turn then and a later event must see the change.
                if (!isFullscreen || isAnimating || event == null) return

                // Verify auto-rotation is enabled
                if (!isAutoRotationEnabled()) return

                // The accelerometer's x and y components along the device axes; held upright, y is
                // near 9.8 and x is near 0.
                val x = event.values[0]
                val y = event.values[1]

                // Rate limit orientation changes to avoid excessive updates
                val currentTime = System.currentTimeMillis()
                // A reading within 500 ms of the last accepted change is dropped, not queued.
                if (currentTime - lastOrientationChangeTime < orientationChangeDelay) {
                    return
                }

                // Detect orientation with threshold
                val newOrientation = when {
                    // A flat or weak tilt is ignored: x 3 and y 4 are both under 6. With x 8.5 and
                    // y 2, the next branch is taken.
                    abs(x) < orientationThreshold && abs(y) < orientationThreshold -> return

                    abs(x) > abs(y) && abs(x) > orientationThreshold ->
                        if (startOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            Configuration.ORIENTATION_LANDSCAPE
                        } else {
                            Configuration.ORIENTATION_PORTRAIT
                        }


                    // A stronger y tilt gives portrait for a portrait start and landscape for any
                    // other start.
                    abs(y) > abs(x) && abs(y) > orientationThreshold ->
                        if (startOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            Configuration.ORIENTATION_PORTRAIT
                        } else {
                            Configuration.ORIENTATION_LANDSCAPE
                        }


                    else -> currentOrientation
                }

                // Only take action if orientation has changed
                if (newOrientation != currentOrientation) {
                    // The controls are told first. Then the new value and the time are stored, so
                    // the rate limit counts from this change.
                    controls.updateOrientation(newOrientation)
                    currentOrientation = newOrientation
                    lastOrientationChangeTime = currentTime

                    // Handle video player rotation
                    rotateVideoPlayerForOrientation(currentOrientation, x)

                    updateYouTubeLinkOrientation(currentOrientation)
                }
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
                // Not used
            }
        }
    }

    /**
     * Turns youTubePlayerView inside the locked activity. Landscape gives ±90° with width and
     * height swapped, so the turned video fills the container; portrait gives 0° at the container
     * size. From a portrait start with x > 0 and a 1080×2340 container, the player animates to
     * 2340×1080 at rotation 90.
     */
    private fun rotateVideoPlayerForOrientation(orientation: Int, accelerometerX: Float) {
        // Only apply rotation if in fullscreen mode
        if (!isFullscreen || isAnimating) return

        // Get current dimensions
        val containerWidth =
            if (width > 0) width else if (parentContainer.width > 0) parentContainer.width else resources.displayMetrics.widthPixels
        // Each size falls back from this view to the parent, then to the display, while a size is
        // still 0.
        val containerHeight =
            if (height > 0) height else if (parentContainer.height > 0) parentContainer.height else resources.displayMetrics.heightPixels

        // Calculate rotation angle based on device tilt
        val rotationAngle = when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                when (startOrientation) {
                    Configuration.ORIENTATION_PORTRAIT -> {
                        // Determine landscape direction based on accelerometer X
                        if (accelerometerX > 0) 90f else -90f
                    }

                    else -> {
                        // Determine landscape direction based on accelerometer X
                        if (accelerometerX > 0) -90f else 90f
                    }
                }
            }

            else -> 0f
        }

        // Determine target dimensions - for rotation to make sense, we need to swap
        val targetWidth: Int
        val targetHeight: Int

        if (abs(rotationAngle) == 90f) {
            targetWidth = containerHeight
            targetHeight = containerWidth
        } else {
            targetWidth = containerWidth
            targetHeight = containerHeight
        }


        // Animation set for rotation and resizing
        val animatorSet = AnimatorSet()
        val animators = mutableListOf<Animator>()

        // Rotation animation
        val rotateAnimator = ObjectAnimator.ofFloat(
            youTubePlayerView,
            "rotation",
            youTubePlayerView.rotation,
            rotationAngle
        )
        animators.add(rotateAnimator)

        // Moves width and height linearly from their current layout values to the target. At
        // progress 0.5, going from 1080 to 2340, the width is 1710.
        val sizeAnimator = ValueAnimator.ofFloat(0f, 1f)
        val initialWidth = (youTubePlayerView.layoutParams as FrameLayout.LayoutParams).width
        val initialHeight = (youTubePlayerView.layoutParams as FrameLayout.LayoutParams).height

        sizeAnimator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Float
            val newWidth = (initialWidth + (targetWidth - initialWidth) * progress).toInt()
            val newHeight = (initialHeight + (targetHeight - initialHeight) * progress).toInt()

            // Fresh params with CENTER gravity on each frame keep the turned player centered in
            // this container.
            val params = FrameLayout.LayoutParams(newWidth, newHeight)
            params.gravity = Gravity.CENTER
            youTubePlayerView.layoutParams = params
            youTubePlayerView.requestLayout()
        }
        animators.add(sizeAnimator)

        // Play all animations together
        animatorSet.playTogether(animators)
        animatorSet.duration = animationDuration
        animatorSet.interpolator = animationInterpolator
        animatorSet.start()
    }


    /**
     * Sizes the container from dimension resources until adjustDimensionsForVideo() replaces them.
     * Children are added in z-order: player, controls, logo, then the pause icon on top.
     */
    private fun setupLayout() {
        layoutParams = FrameLayout.LayoutParams(
            context.resources.getDimensionPixelSize(R.dimen.youtube_popup_width),
            context.resources.getDimensionPixelSize(R.dimen.youtube_popup_height)
        )

        // Set background for the container
        setBackgroundColor(Color.BLACK)

        // Add elevation for better appearance
        elevation = 16f

        youTubePlayerView = YouTubePlayerView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
        }

        // The controls get the start orientation and the non-fullscreen state, and this view
        // becomes their listener.
        controls = YouTubePlayerControls(context, startOrientation).apply {
            setListener(this@YouTubeFloatingView)
            updateControls(isFullscreen)
        }

        addView(youTubePlayerView)
        addView(controls.container)
        addView(youtubeLink)
        addView(pauseButton)
    }

    /**
     * Places the logo for the orientation shown and rotates both the logo and the pause icon to
     * match the player's turn; only the logo gets new layout params. Margins are in pixels, and
     * each call resets the container's padding to 24.
     */
    private fun updateYouTubeLinkOrientation(orientation: Int) {
        val marginPx = 24

        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )

        when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> when (startOrientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    params.setMargins(0, 180, -32, 0)
                    youtubeLink.rotation = -90f
                    pauseButton.rotation = -90f
                    params.gravity = Gravity.TOP or Gravity.RIGHT
                }

                else -> {
                    params.setMargins(marginPx, marginPx, marginPx, 124)
                    youtubeLink.rotation = 90f
                    pauseButton.rotation = 90f
                    params.gravity = Gravity.LEFT or Gravity.BOTTOM
                }
            }

            else -> {
                params.setMargins(marginPx, marginPx, marginPx, marginPx)
                youtubeLink.rotation = 0f
                pauseButton.rotation = 0f
                params.gravity = Gravity.RIGHT or Gravity.BOTTOM
            }
        }

        setPadding(marginPx, marginPx, marginPx, marginPx)
        youtubeLink.layoutParams = params
    }

    /**
     * Ties the player view to the lifecycle and starts the player by hand. The listener below
     * drives visibility, the loading event and the entrance.
     */
    private fun setupYouTubePlayer() {
        // close() removes this observer again.
        lifecycleOwner.lifecycle.addObserver(youTubePlayerView)

        // Disable auto-initialization for more control
        youTubePlayerView.enableAutomaticInitialization = false

        youTubePlayerView.isClickable = true
        youTubePlayerView.isFocusable = true

        // autoplay(1) starts playback once the video loads. controls(0) hides the IFrame's own
        // controls, so play, pause and size are left to this view and YouTubePlayerControls.
        val options = IFramePlayerOptions.Builder()
            .autoplay(1)
            .controls(0)
            .rel(0).ivLoadPolicy(3).ccLoadPolicy(0).modestBranding(1).build()

        // Manual initialize(), which this library accepts only with automatic initialization
        // turned off, as done above.
        youTubePlayerView.initialize(object : AbstractYouTubePlayerListener() {
            // The player reference is stored first so togglePlayPause() and close() can reach it.
            // The video then loads from 0 s, and the container is resized to 16:9.
            override fun onReady(youTubePlayer: YouTubePlayer) {
                this@YouTubeFloatingView.youTubePlayer = youTubePlayer
                youTubePlayer.loadVideo(videoId, 0f)
                adjustDimensionsForVideo()
            }

            override fun onStateChange(
                youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState
            ) {
                super.onStateChange(youTubePlayer, state)
                // Stored before the branch, so togglePlayPause() sees every state, including the
                // ones the when skips.
                currentPlayerState = state

                when (state) {
                    PlayerConstants.PlayerState.PLAYING -> {
                        if (isFullscreen) youtubeLink.visibility = VISIBLE
                        // The first PLAYING or PAUSED report ends loading: the loading event is
                        // published once, and the entrance animation starts.
                        if (!isVideoLoaded) {
                            isVideoLoaded = true
                            RxBus.publish(RxBusEvent.InternalLoadingStatus(false, ""))
                            animateEntrance()
                        }
                        pauseButton.visibility = GONE
                    }

                    PlayerConstants.PlayerState.PAUSED -> {
                        if (isFullscreen) youtubeLink.visibility = VISIBLE
                        if (!isVideoLoaded) {
                            isVideoLoaded = true
                            RxBus.publish(RxBusEvent.InternalLoadingStatus(false, ""))
                            animateEntrance()
                        }
                        pauseButton.visibility = VISIBLE
                    }

                    PlayerConstants.PlayerState.UNSTARTED -> {
                        youtubeLink.visibility = GONE
                        if (!isVideoLoaded) {
                            // The view stays hidden until the first play or pause, so the black
                            // container does not show while the video loads.
                            visibility = View.INVISIBLE
                        }

                        pauseButton.visibility = GONE
                    }

                    // A finished video closes the whole view.
                    PlayerConstants.PlayerState.ENDED -> {
                        youtubeLink.visibility = GONE
                        // close() releases the player and its lifecycle observer and removes this
                        // view from its parent.
                        close()
                        pauseButton.visibility = GONE
                    }

                    PlayerConstants.PlayerState.BUFFERING -> {
                        youtubeLink.visibility = GONE
                        pauseButton.visibility = GONE
                    }

                    else -> {}
                }
            }
        }, options)
    }

    /**
     * Decides, before children see a move, whether the gesture drags this view. Returning true
     * only for a confirmed drag hands the rest of that gesture to onTouchEvent. Taps are also
     * caught here on ACTION_UP while false is returned, so the controls still get the event.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (isAnimating) return false

        // If the touch is outside our bounds (despite parent routing),
        // don't intercept it
        if (ev.x < 0 || ev.x > width || ev.y < 0 || ev.y > height) {
            return false
        }

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Drag data is recorded only outside fullscreen, where the view can move.
                if (!isFullscreen) {
                    // Record the initial touch position
                    initialTouchX = ev.x
                    initialTouchY = ev.y
                    isDragging = false
                    dX = x - ev.rawX
                    dY = y - ev.rawY
                }
                // Don't consume the event yet
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                if (!isFullscreen) {
                    val deltaX = abs(ev.x - initialTouchX)
                    val deltaY = abs(ev.y - initialTouchY)

                    // The area check uses the down point, so a gesture that begins on the controls
                    // never becomes a drag, even if it leaves them.
                    if (!isDragging && (deltaX > touchSlop || deltaY > touchSlop)) {
                        // If we've moved beyond touch slop, check if touch is in viewing area
                        val isInViewingArea =
                            !controls.isTouchInControlsArea(initialTouchX, initialTouchY)

                        if (isInViewingArea) {
                            isDragging = true
                            // Take control of the drag operation
                            parent?.requestDisallowInterceptTouchEvent(true)
                            return true // Consume to handle the drag
                        }
                    }
                    // Once dragging starts, every later move is intercepted. Before the slop is
                    // crossed, moves go to the children.
                    return isDragging
                }
                return false
            }


            // UP or CANCEL ends a drag and lets the parent intercept again. Without a drag, an UP
            // outside the controls area toggles play and pause in both modes; CANCEL never
            // toggles.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (!isFullscreen) {
                    if (isDragging) {
                        // If we were dragging, reset
                        isDragging = false
                        parent?.requestDisallowInterceptTouchEvent(false)
                    } else {
                        // Not a drag: an up is a tap - decide whether to pass it to controls or toggle play/pause

                        if (ev.action == MotionEvent.ACTION_UP && !controls.isTouchInControlsArea(ev.x, ev.y)) {
                            togglePlayPause()
                        }
                    }
                } else {
                    if (ev.action == MotionEvent.ACTION_UP && !controls.isTouchInControlsArea(ev.x, ev.y)) {
                        togglePlayPause()
                    }
                }
            }

        }

        return false
    }

    /**
     * Moves the view while a drag is active. In fullscreen or during a transition it defers to
     * FrameLayout.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Early validation
        if (isFullscreen || isAnimating) {
            return super.onTouchEvent(event)
        }

        if (event.x < 0 || event.x > width || event.y < 0 || event.y > height) {
            return false
        }

        when (event.action) {
            // Claiming the down keeps the rest of the gesture coming here when no child takes it.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> if (isDragging) {
                // Raw position plus grab offset gives the new top-left corner, which is then
                // clamped to the safe area.
                applyBoundaryConstraints((event.rawX + dX), (event.rawY + dY))
                return true
            }

            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    isDragging = false
                    parent?.requestDisallowInterceptTouchEvent(false)
                    return true
                } else {
                    return false
                }
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * onKeyDown gets the back key only while the view has focus. openFullscreen() requests focus
     * at its end, and exitFullscreen() clears it.
     */
    private fun setupBackButtonHandling() {
        // Make sure this view can receive key events
        isFocusable = true
        isFocusableInTouchMode = true

    }

    /**
     * Back only exits fullscreen. In the small mode it falls through to the default handling, and
     * the view stays open.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullscreen) {
                exitFullscreen()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Saves the small size and position, locks orientation and starts the sensor. Then it animates
     * position, container size, player size and elevation together over 300 ms to the parent's
     * safe area.
     */
    private fun openFullscreen() {
        if (isFullscreen || isAnimating) return

        youtubeLink.visibility = VISIBLE

        // The orientation lock needs an Activity; with any other context, fullscreen does not
        // open.
        val activity = context as? Activity ?: return
        isAnimating = true

        // Saved before any animator changes them; exitFullscreen() animates back to these values.
        originalLayoutParams = layoutParams
        originalX = x
        originalY = y

        // The lock stops the activity from turning, so the sensor listener turns the player view
        // instead.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        isFullscreen = true

        // This is the only place the listener is registered, so no sensor events arrive before
        // fullscreen.
        sensorEventListener?.let { listener ->
            sensorManager?.registerListener(
                listener, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL
            )
        }

        // Draws above the parent's other children during and after the transition.
        bringToFront()

        val safeBounds = calculateSafeBounds()
        val parentWidth =
            if (parentContainer.width > 0) parentContainer.width else resources.displayMetrics.widthPixels
        val parentHeight =
            if (parentContainer.height > 0) parentContainer.height else resources.displayMetrics.heightPixels

        // A zero safe size falls back to the parent or display size, placed at 0,0.
        val targetWidth = if (safeBounds.width > 0) safeBounds.width.toInt() else parentWidth
        val targetHeight = if (safeBounds.height > 0) safeBounds.height.toInt() else parentHeight
        val targetX = if (safeBounds.width > 0) safeBounds.left else 0f
        val targetY = if (safeBounds.height > 0) safeBounds.top else 0f

        // The start sizes are read now, before the animators change layoutParams.
        val initialWidth = width
        val initialHeight = height

        val animatorSet = AnimatorSet()

        val animateContainerSize = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                val newWidth = (initialWidth + (targetWidth - initialWidth) * progress).toInt()
                val newHeight = (initialHeight + (targetHeight - initialHeight) * progress).toInt()
                // Each frame sets new params without gravity, so the x and y animators decide
                // where the container sits.
                layoutParams = FrameLayout.LayoutParams(newWidth, newHeight)
                requestLayout()
            }
        }

        animatorSet.playTogether(
            ObjectAnimator.ofFloat(this, "x", this.x, targetX),
            ObjectAnimator.ofFloat(this, "y", this.y, targetY),
            animateContainerSize,
            createYouTubePlayerSizeAnimator(targetWidth, targetHeight),
            ObjectAnimator.ofFloat(this, "elevation", elevation, 100f)
        )

        animatorSet.duration = animationDuration
        animatorSet.interpolator = animationInterpolator

        // The controls switch to the fullscreen look, and focus is taken for the back key, only
        // when the motion ends; isAnimating is cleared last.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                controls.updateControls(isFullscreen)
                requestFocus()
                isAnimating = false
            }
        })

        animatorSet.start()
    }

    /**
     * Reverses openFullscreen(). It shrinks the view to the saved size and position, and when the
     * motion ends it stops the sensor and resets the player's rotation and the orientation state.
     */
    private fun exitFullscreen() {
        if (!isFullscreen || isAnimating) return

        youtubeLink.visibility = GONE

        // May be null; only the orientation lock at the end uses it.
        val activity = context as? Activity
        isAnimating = true

        val originalParams = originalLayoutParams as? FrameLayout.LayoutParams ?: return
        val targetWidth = originalParams.width
        val targetHeight = originalParams.height

        val initialWidth = width
        val initialHeight = height

        val animatorSet = AnimatorSet()

        val animateContainerSize = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                val newWidth = (initialWidth + (targetWidth - initialWidth) * progress).toInt()
                val newHeight = (initialHeight + (targetHeight - initialHeight) * progress).toInt()

                layoutParams = FrameLayout.LayoutParams(newWidth, newHeight)
                requestLayout()
            }
        }

        animatorSet.playTogether(
            ObjectAnimator.ofFloat(this, "x", x, originalX),
            ObjectAnimator.ofFloat(this, "y", y, originalY),
            animateContainerSize,
            createYouTubePlayerExitSizeAnimator(),
            ObjectAnimator.ofFloat(this, "elevation", elevation, 16f)
        )

        animatorSet.duration = animationDuration
        animatorSet.interpolator = animationInterpolator

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                sensorEventListener?.let { listener ->
                    sensorManager?.unregisterListener(listener)
                }

                // The activity stays locked after the exit; only close() restores
                // originalOrientation.
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED

                // MATCH_PARENT lets the player follow the container from now on, replacing the
                // fixed sizes the animators set.
                youTubePlayerView.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )

                // Clears any rotation the sensor applied while fullscreen, and the orientation it
                // stood for, so a sideways device is seen as a change on the next fullscreen.
                youTubePlayerView.rotation = 0f
                currentOrientation = Configuration.ORIENTATION_PORTRAIT

                isFullscreen = false
                controls.updateControls(isFullscreen)
                clearFocus()
                isAnimating = false

                controls.updateOrientation(Configuration.ORIENTATION_PORTRAIT)
            }
        })

        animatorSet.start()
        // The logo moves back to its portrait place at once, not when the animation ends.
        updateYouTubeLinkOrientation(Configuration.ORIENTATION_PORTRAIT)
    }

    override fun onCloseClicked() {
        close()
    }

    override fun onMaximizeClicked() {
        openFullscreen()
    }

    override fun onMinimizeClicked() {
        exitFullscreen()
    }

    /**
     * Without a ready player, the tap does nothing.
     */
    private fun togglePlayPause() {
        youTubePlayer?.let { player ->
            when (currentPlayerState) {
                PlayerConstants.PlayerState.PLAYING -> player.pause()
                else -> player.play()
            }
        }
    }

    /**
     * Order: stop the sensor, restore the orientation saved by show(), pause, detach the lifecycle
     * observer, release the player, remove from the parent, then notify.
     */
    fun close() {
        sensorEventListener?.let { listener ->
            sensorManager?.unregisterListener(listener)
        }
        (context as? Activity)?.requestedOrientation = originalOrientation
        // Skipped when onReady never ran, because youTubePlayer is still null.
        youTubePlayer?.pause()
        lifecycleOwner.lifecycle.removeObserver(youTubePlayerView)
        youTubePlayerView.release()
        // The close listener runs after the removal, so it sees the view already gone from
        // parentContainer.
        parentContainer.removeView(this)
        onCloseListener?.invoke()
    }

    /**
     * Adds the view hidden, transparent and at 30% scale, the start values that animateEntrance()
     * animates from.
     */
    fun show(x: Float, y: Float) {
        visibility = INVISIBLE
        alpha = 0.0f
        scaleX = 0.3f
        scaleY = 0.3f

        // The requested orientation is saved before the lock, so close() can restore it; the lock
        // stays in place until close().
        originalOrientation = (context as? Activity)?.requestedOrientation
            ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        (context as? IssueActivity)?.hideUi()
        parentContainer.addView(this)

        // Posted so width and height are measured before centering. With a safe width of 1080 and
        // a view width of 648, x = 0 + 432 / 2 = 216.
        post {
            val bounds = calculateSafeBounds()
            val centeredX = bounds.left + (bounds.width - width).coerceAtLeast(0f) / 2f
            val centeredY = bounds.top + (bounds.height - height).coerceAtLeast(0f) / 2f
            applyBoundaryConstraints(centeredX, centeredY)
        }
        // Runs at once, before the centering post and before the video is visible.
        onShowListener?.invoke()
    }

    /**
     * Applies boundary constraints to keep the view within the safe area
     */
    private fun applyBoundaryConstraints(targetX: Float, targetY: Float) {
        // Clamps x and y between the safe area's left and top edges and those edges plus the spare
        // space. Bounds (0, 80, 1080, 2140) and a 648×364 view allow x from 0 to 432 and y from 80
        // to 1856. A view larger than the bounds has no spare space and is pinned to the left and
        // top edges.
        val bounds = calculateSafeBounds()
        val maxViewWidth = width
        val maxViewHeight = height
        val minX = bounds.left
        val maxX = bounds.left + (bounds.width - maxViewWidth).coerceAtLeast(0f)
        val minY = bounds.top
        val maxY = bounds.top + (bounds.height - maxViewHeight).coerceAtLeast(0f)
        val constrainedX = targetX.coerceIn(minX, maxX)
        val constrainedY = targetY.coerceIn(minY, maxY)
        x = constrainedX
        y = constrainedY
    }

    /**
     * Calculates safe bounds for the floating view, avoiding system UI elements like status bar and navigation bar
     * @return A SafeBounds containing the safe area bounds (left, top, width, height)
     */
    private fun calculateSafeBounds(): SafeBounds {
        // Falls back from the laid-out size to the measured size, then to the display size, while
        // the parent is not yet measured.
        val parentWidth = when {
            parentContainer.width > 0 -> parentContainer.width
            parentContainer.measuredWidth > 0 -> parentContainer.measuredWidth
            else -> resources.displayMetrics.widthPixels
        }
        val parentHeight = when {
            parentContainer.height > 0 -> parentContainer.height
            parentContainer.measuredHeight > 0 -> parentContainer.measuredHeight
            else -> resources.displayMetrics.heightPixels
        }

        // Below API 35 the bounds are fixed: the full parent size with a 30 px top offset, and
        // insets are ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return SafeBounds(
                0f, 30f, parentWidth.toFloat(), parentHeight.toFloat()
            )
        }
        // From API 35 the system bar insets are taken off. A 1080×2340 parent with a top inset of
        // 80 and a bottom inset of 120 gives (0, 80, 1080, 2140). Without root insets, all four
        // are 0; sizes never go below 0.
        val windowInsets = ViewCompat.getRootWindowInsets(parentContainer)
        val systemBars = windowInsets?.getInsets(WindowInsetsCompat.Type.systemBars())
        val leftInset = systemBars?.left ?: 0
        val topInset = systemBars?.top ?: 0
        val rightInset = systemBars?.right ?: 0
        val bottomInset = systemBars?.bottom ?: 0
        val safeLeft = leftInset
        val safeTop = topInset
        val safeWidth = (parentWidth - leftInset - rightInset).coerceAtLeast(0)
        val safeHeight = (parentHeight - topInset - bottomInset).coerceAtLeast(0)
        return SafeBounds(safeLeft.toFloat(), safeTop.toFloat(), safeWidth.toFloat(), safeHeight.toFloat())
    }

    /**
     * Each setter replaces any earlier listener, so only one of each kind is kept.
     */
    fun setOnCloseListener(listener: () -> Unit) {
        this.onCloseListener = listener
    }

    fun setOnShowListener(listener: () -> Unit) {
        this.onShowListener = listener
    }

    fun setOnYouTubeClickListener(listener: (String) -> Unit) {
        this.onYouTubeOpenClickListener = listener
    }

    /**
     * Sizes the small container to 16:9 at up to 60% of the available width, capped so the height
     * still fits. An available 1080×2140 gives a width of 648 and a height of 648 × 9 / 16 = 364
     * after integer division.
     */
    private fun adjustDimensionsForVideo() {
        val bounds = calculateSafeBounds()
        val availableWidth = if (bounds.width > 0) bounds.width.toFloat() else
            (if (parentContainer.width > 0) parentContainer.width.toFloat() else resources.displayMetrics.widthPixels.toFloat())
        val availableHeight = if (bounds.height > 0) bounds.height.toFloat() else
            (if (parentContainer.height > 0) parentContainer.height.toFloat() else resources.displayMetrics.heightPixels.toFloat())
        val maxFloatingWidth = (availableWidth * 0.6f).toInt()
        // Widest 16:9 width that still fits the available height
        val widthFittingHeight = (availableHeight * 1.7777778f).toInt().coerceAtLeast(1)
        val floatingViewWidth = maxFloatingWidth.coerceAtMost(widthFittingHeight).coerceAtLeast(1)
        val floatingViewHeight = (floatingViewWidth * 9) / 16
        // Runs from onReady, replacing the resource-based size from setupLayout(); x and y are
        // left as they are.
        layoutParams = FrameLayout.LayoutParams(floatingViewWidth, floatingViewHeight)
        requestLayout()
    }

    /**
     * Safe area in parent pixels: left and top edge, then width and height.
     */
    private data class SafeBounds(
        val left: Float, val top: Float, val width: Float, val height: Float
    )

    /**
     * The start size is the player's laid-out size when openFullscreen() builds this animator, and
     * the target is the fullscreen container size. CENTER gravity keeps the player centered while
     * it grows.
     */
    private fun createYouTubePlayerSizeAnimator(
        targetPlayerWidth: Int,
        targetPlayerHeight: Int
    ): ValueAnimator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            val initialWidth = youTubePlayerView.width
            val initialHeight = youTubePlayerView.height

            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                val newWidth = (initialWidth + (targetPlayerWidth - initialWidth) * progress).toInt()
                val newHeight = (initialHeight + (targetPlayerHeight - initialHeight) * progress).toInt()

                val params = FrameLayout.LayoutParams(newWidth, newHeight)
                params.gravity = Gravity.CENTER
                youTubePlayerView.layoutParams = params
                youTubePlayerView.requestLayout()
            }
        }
    }

    /**
     * Both ends are read when exitFullscreen() builds this animator: the player's size and the
     * container's size at that moment, not the saved small size. The end listener then sets
     * MATCH_PARENT, so the player follows the shrinking container.
     */
    private fun createYouTubePlayerExitSizeAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            val initialWidth = youTubePlayerView.width
            val initialHeight = youTubePlayerView.height
            val targetWidth = width
            val targetHeight = height

            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                val newWidth = (initialWidth + (targetWidth - initialWidth) * progress).toInt()
                val newHeight = (initialHeight + (targetHeight - initialHeight) * progress).toInt()

                youTubePlayerView.layoutParams = FrameLayout.LayoutParams(newWidth, newHeight)
                youTubePlayerView.requestLayout()
            }
        }
    }

    /**
     * Fades in and scales from 0.3 to full size over 300 ms, matching the start values set in
     * show(). When it ends, it opens fullscreen and sets the controls to portrait.
     */
    private fun animateEntrance() {
        // Make visible first but scaled down
        visibility = VISIBLE

        // Create animation set for opening
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            // Start with alpha 0 and animate to 1
            ObjectAnimator.ofFloat(this, "alpha", 0f, 1f),
            // Start with scale 0.3 and animate to 1
            ObjectAnimator.ofFloat(this, "scaleX", 0.3f, 1f),
            ObjectAnimator.ofFloat(this, "scaleY", 0.3f, 1f)
        )
        animatorSet.duration = animationDuration
        animatorSet.interpolator = animationInterpolator
        animatorSet.start()

        // The set runs for 300 ms, so a listener added after start() still sees its end.
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
               openFullscreen()
                controls.updateOrientation(Configuration.ORIENTATION_PORTRAIT)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
    }
}
