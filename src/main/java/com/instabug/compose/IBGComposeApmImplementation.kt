/*
 * Wraps a screen's content in a custom layout that reports its first load, phase by phase, to
 * ComposeEventDispatcher. The phases are composition, measure-and-layout and rendering, each
 * reported as a start and an end. The public wrapper registers a disposal report and then hands
 * off to the measuring layout. One remembered firstLoad flag is read by the composable body, the
 * measure policy and the draw modifier. It is cleared after the first draw, so later
 * recompositions, measures and draws report nothing.
 */
package com.instabug.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy

import com.instabug.apm.compose.ComposeEventDispatcher

@Composable
internal fun IBGComposeApmImplementation(
    id: Int,
    screenName: String,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {

    // Keyed on screenName, so a name change disposes the old effect; the onDispose closure then
    // reports the id and name captured when that effect was created.
    DisposableEffect(screenName) {
        onDispose {
            ComposeEventDispatcher.onDispose(id,screenName)
        }
    }
    ibgMeasuringLayout(id, screenName, modifier, content)
}


@Composable
private fun ibgMeasuringLayout(
    id : Int,
    screenName: String,
    modifier: Modifier,
    content: @Composable BoxScope.() -> Unit
) {

    // Events are only reported until the first draw has completed
    var firstLoad by remember {
        mutableStateOf(true)
    }

    // Together with the end call at the bottom, this brackets the Layout call in this composable's
    // body.
    if (firstLoad) ComposeEventDispatcher.onCompositionStarted(id,screenName)


    val policy = MeasurePolicy { measurables, constraints ->
        if (firstLoad) ComposeEventDispatcher.onMeasuringAndLayoutStarted(id,screenName)
        val placeables = measurables.map {
            it.measure(constraints)
        }
        // Size comes from the first child only; for example, a first child measuring 200x100
        // yields a 200x100 layout, and the rest are stacked at the origin.
        val layoutWidth = placeables.firstOrNull()?.width ?: constraints.maxWidth
        val layoutHeight = placeables.firstOrNull()?.height ?: constraints.maxHeight


        layout(layoutWidth, layoutHeight) {
            placeables.forEach { placeable ->

                placeable.placeRelative(0, 0)
            }
        }.also {
            // The end is reported once layout() returns, which is before its placement block runs
            // in the placement pass.
            if (firstLoad) {
                ComposeEventDispatcher.onMeasuringAndLayoutEnded(id,screenName)
            }
        }
    }
    Layout(
        content = { IBGBox(id, screenName, content = content) },
        modifier = modifier
            .drawWithContent {
                if (firstLoad) {
                    ComposeEventDispatcher.onRenderingStarted(id,screenName)
                }
                drawContent()
                if (firstLoad) ComposeEventDispatcher.onRenderingEnded(id,screenName)
                // This is a snapshot state write, so clearing it after the first draw silences
                // every later phase report.
                firstLoad = false
            },
        measurePolicy = policy
    )
    if (firstLoad) ComposeEventDispatcher.onCompositionEnded(id,screenName)
}
