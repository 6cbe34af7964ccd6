/*
 * Builds a signature-drawing screen that turns touch input into one Compose Path, styled by a
 * chosen stroke width and color, and hands it back as an Android path when the user confirms.
 * SignatureCanvasScreen owns the shared state (the path, the thickness in pixels, the ARGB color
 * and an empty flag) and passes it down. SignatureCanvas records pointer events into small state
 * holders and extends the path inside its draw pass. CanvasToolBar, with its thickness and color
 * rows, writes the other values back through callbacks. Clearing swaps in a fresh Path, and saving
 * converts the stroke width to dp by dividing by screen density.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.components.ActionImageButton
import pdf.scanner.editor.cam.core.ui.components.Slider
import pdf.scanner.editor.cam.feature.common.components.EditorTopBar

/**
 * Holds all editing state here so the canvas and toolbar only receive values and callbacks; onSave
 * gets the Android path, the width divided by density and the ARGB color as an Int.
 */
@Composable
fun SignatureCanvasScreen(
    modifier: Modifier,
    onSave: (android.graphics.Path, Float, Int) -> Unit,
    onClose: () -> Unit,
) {

    val density = LocalDensity.current

    // Kept in state so that replacing it on clear recomposes the canvas; drawing mutates this same
    // object rather than assigning a new one.
    var path by remember { mutableStateOf(Path()) }
    // Stroke width in pixels, starting at two per density unit: with density 3 that is 6 px, which
    // onSave reports as 2.
    var thickness by remember { mutableFloatStateOf(density.density * 2f) }
    // ARGB packed into an Int; this start value equals one entry of the swatch list, so that
    // swatch begins selected.
    var color by remember { mutableIntStateOf(0xFF0000FF.toInt()) }
    // Drives both the Done button's enabled state and the placeholder icon; it turns false on the
    // first touch and back to true only on clear.
    var isPathEmpty by remember { mutableStateOf(true) }

    Scaffold(
        modifier = modifier,
        topBar = {
            val onSaveClick = remember(onSave, density) {
                {
                    // These delegated state reads happen at click time, so the latest path,
                    // thickness and color are sent even though they are not remember keys.
                    val p = path.asAndroidPath()
                    val scale = density.density
                    // thickness is stored in pixels, handed out in dp
                    onSave(p, thickness / scale, color)
                }
            }
            EditorTopBar(
                label = stringResource(R.string.sign_create),
                actionLabel = stringResource(R.string.result_done),
                onBack = onClose,
                onActionClick = onSaveClick,
                isEnabled = !isPathEmpty,
            )
        }
    ) { paddingValues ->

        val onThicknessChange = remember {
            { sliderValue: Float ->
                thickness = sliderValue
            }
        }

        val onColorChange = remember {
            { newColor: Int ->
                color = newColor
            }
        }

        // Passed to every pointer callback, so even a tap with no movement marks the canvas as
        // drawn.
        val invokeChanges = remember {
            {
                isPathEmpty = false
            }
        }

        val onClear = remember {
            {
                // A new Path object is used because the old one already holds segments; the canvas
                // keys its draw lambda on the path, so this also rebuilds that lambda.
                path = Path()
                isPathEmpty = true
            }
        }

        Column(modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
        ) {

            SignatureCanvas(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize(),
                path = path,
                thickness = thickness,
                color = color,
                isPathEmpty = isPathEmpty,
                invokeChanges = invokeChanges,
            )

            CanvasToolBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.onPrimaryContainer)
                    .padding(horizontal = 10.dp),
                color = color,
                onChangeColor = onColorChange,
                thickness = thickness,
                onChangeThickness = onThicknessChange,
                onDelete = onClear,
            )

        }

    }

}

/**
 * Renders the path and turns pointer events into path segments; the caller owns the path and the
 * empty flag, and this function only reports through invokeChanges that a touch happened.
 */
@Composable
fun SignatureCanvas(
    modifier: Modifier,
    path: Path,
    thickness: Float,
    color: Int,
    isPathEmpty: Boolean,
    invokeChanges: () -> Unit,
) {
    // Pointer callbacks only record the latest event and position here; the path itself is
    // extended later, inside the draw pass that reads these states and is invalidated when they
    // change.
    var currentEvent by remember { mutableStateOf(MotionEvent.Idle) }
    var currentPosition by remember { mutableStateOf(Offset.Unspecified) }
    var previousPosition by remember { mutableStateOf(Offset.Unspecified) }

    // Remembered against invokeChanges so the pointer modifier gets the same callbacks across
    // recompositions.
    val onDown = remember(invokeChanges) {
        { change: PointerInputChange ->
            currentPosition = change.position
            currentEvent = MotionEvent.Down
            // Marks the change consumed so pointer handlers that check for consumption leave this
            // touch alone.
            change.consume()
            invokeChanges()
        }
    }
    val onMove = remember(invokeChanges) {
        { change: PointerInputChange ->
            currentPosition = change.position
            currentEvent = MotionEvent.Move
            change.consume()
            invokeChanges()
        }
    }

    // The Up callback keeps the last recorded position, so the final lineTo ends where the finger
    // was last reported.
    val onUp = remember(invokeChanges) {
        { change: PointerInputChange ->
            currentEvent = MotionEvent.Up
            change.consume()
            invokeChanges()
        }
    }
    // Rebuilt when the path, color or thickness changes so the Canvas redraws with the new values;
    // the whole path is one stroke, so a new color or width repaints every line already drawn.
    val onDraw = remember(path, color, thickness) {
        { scope: DrawScope ->
            when (currentEvent) {
                MotionEvent.Down -> {
                    // Starts a new subpath at the touch point, so separate strokes are not joined
                    // to each other.
                    path.moveTo(currentPosition.x, currentPosition.y)
                    previousPosition = currentPosition
                }

                // With previous (10, 20) and current (30, 40), the curve uses (10, 20) as its
                // control point and ends at (20, 30), so each segment stops halfway to the newest
                // point.
                MotionEvent.Move -> {
                    // smooth the stroke by curving through the midpoint
                    path.quadraticBezierTo(
                        previousPosition.x,
                        previousPosition.y,
                        (previousPosition.x + currentPosition.x) / 2,
                        (previousPosition.y + currentPosition.y) / 2
                    )
                    previousPosition = currentPosition
                }

                // Finishes with a straight segment to the last point, then clears both positions
                // and returns to Idle so later redraws repaint the path without adding to it.
                MotionEvent.Up -> {
                    path.lineTo(currentPosition.x, currentPosition.y)
                    currentPosition = Offset.Unspecified
                    previousPosition = currentPosition
                    currentEvent = MotionEvent.Idle
                }

                else -> {}
            }

            // Round caps and joins keep short segments and sharp turns from showing square
            // corners.
            scope.drawPath(
                path = path,
                color = Color(color),
                style = Stroke(width = thickness, cap = StrokeCap.Round, join = StrokeJoin.Round)
            )

            path.isEmpty
        }
    }

    Box(
        modifier = modifier
    ) {
        // Clipping keeps strokes made near the edge from painting over the toolbar below.
        Canvas(
            modifier = modifier
                .clipToBounds()
                .background(MaterialTheme.colorScheme.background)
                .pointerMotionEvents(
                    onDown = onDown,
                    onMove = onMove,
                    onUp = onUp,
                    delayAfterDownInMillis = 50L,
                )
        ) {
            onDraw(this)
        }

        // The hint icon is centered over the canvas and fades out once isPathEmpty turns false.
        AnimatedVisibility(
            modifier = Modifier.align(Alignment.Center),
            visible = isPathEmpty,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            Icon(
                modifier = Modifier,
                imageVector = ImageVector.vectorResource(R.drawable.ic_sign_draw),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.outlineVariant,
            )
        }
    }
}

/**
 * Stacks the thickness row above the color row; leaving onDelete null hides the delete button.
 */
@Composable
fun CanvasToolBar(
    modifier: Modifier,
    color: Int,
    onChangeColor: (Int) -> Unit,
    thickness: Float,
    onChangeThickness: (Float) -> Unit,
    onDelete: (() -> Unit)? = null,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        ThicknessToolBar(
            modifier = Modifier.fillMaxWidth(),
            thickness = thickness,
            onChangeThickness = onChangeThickness,
            onDelete = onDelete,
        )
        ColorsToolBar(
            modifier = Modifier.fillMaxWidth(),
            color = color,
            onChangeColor = onChangeColor,
        )
    }
}

@Composable
private fun ThicknessToolBar(
    modifier: Modifier,
    thickness: Float,
    onChangeThickness: (Float) -> Unit,
    onDelete: (() -> Unit)? = null,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Balances the spacer or delete button on the right so the slider sits roughly centered.
        Spacer(Modifier.width(35.dp))

        Icon(
            modifier = Modifier.padding(horizontal = 10.dp),
            imageVector = ImageVector.vectorResource(R.drawable.ic_thikness_thin),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSecondary,
        )

        // The slider writes its value straight into thickness, the same pixel units used as stroke
        // width, with the 1 to 25 range given here.
        Slider(
            modifier = Modifier
                .weight(1f)
                .height(40.dp),
            value = thickness,
            onValueChange = onChangeThickness,
            valueRange = 1f..25f,
        )

        Icon(
            modifier = Modifier.padding(horizontal = 10.dp),
            imageVector = ImageVector.vectorResource(R.drawable.ic_thikness_bold),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSecondary,
        )

        // Without a delete action a spacer takes the button's place on the right.
        if (onDelete != null) {
            ActionImageButton(
                modifier = Modifier,
                size = 50.dp,
                padding = 7.dp,
                painter = rememberVectorPainter(ImageVector.vectorResource(R.drawable.ic_modify_delete)),
                tint = MaterialTheme.colorScheme.onSecondary,
                onClick = onDelete
            )
        } else {
            Spacer(Modifier.width(35.dp))
        }

    }
}

/**
 * Shows a fixed set of five swatches; the one whose Int equals color is marked selected, and a
 * color outside this list selects none.
 */
@Composable
fun ColorsToolBar(
    modifier: Modifier,
    color: Int,
    onChangeColor: (Int) -> Unit,
) {
    val colors = remember {
        listOf(
            0xFFFF0000.toInt(),
            0xFFFF9412.toInt(),
            0xFF19BC9D.toInt(),
            0xFF0000FF.toInt(),
            0xFF000000.toInt(),
        )
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        colors.forEach { colorItem ->
            val onClick = remember(onChangeColor, colorItem) { { onChangeColor(colorItem) } }
            ColorItem(
                modifier = Modifier,
                onClick = onClick,
                selected = color == colorItem,
                color = colorItem,
            )
        }
    }
}

@Composable
private fun ColorItem(
    modifier: Modifier,
    onClick: () -> Unit,
    selected: Boolean,
    color: Int,
) {
    // The selected swatch animates up to 110 percent size instead of jumping.
    val scale = animateFloatAsState(
        targetValue = if (selected) 1.1f else 1f,
        label = "color"
    )

    // Keying on the State object rather than its value lets one lambda read every animation frame
    // through scale.value.
    val onDraw = remember(color, selected, scale) {
        { scope: DrawScope ->
            val c = Color(color)
            // At density 1 the radius is 12 px, or 13.2 px once fully selected.
            val scaledRadius = scope.run { 12.dp.toPx() } * scale.value
            scope.drawCircle(color = c, radius = scaledRadius)
            // The ring sits two stroke widths away: selected at 13.2 px it is drawn at 17.2 px,
            // outside the dot; unselected at 12 px it is drawn at 8 px, inside the same-colored
            // dot.
            val stroke = scope.run { 2.dp.toPx() }
            // ring drawn outside the dot when selected, hidden inside it otherwise
            scope.drawCircle(
                color = Color(color),
                radius = scaledRadius + (stroke * 2 * if (selected) 1 else -1),
                style = Stroke(width = stroke)
            )
        }
    }

    // The 55 dp box leaves room for the enlarged ring, and the circle clip keeps the click area
    // and its feedback round.
    Canvas(
        modifier = modifier
            .size(55.dp)
            .clip(CircleShape)
            .clickable(onClick = onClick)
    ) {
        onDraw(this)
    }
}
