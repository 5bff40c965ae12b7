/*
 * Checks each semantic classification on a composable built to have it. Every rule must hold on
 * its own tagged node and fail on a plain text node that also has a read-only progress range; the
 * text rule is the exception and must hold there. A second test checks the kind name when a node
 * also matches the click rule: toggleable and selectable both set OnClick, yet the name reports
 * Toggleable or Selectable.
 */
package com.instabug.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.progressSemantics
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.dismiss
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalFoundationApi::class)
@RunWith(RobolectricTestRunner::class)
class SemanticRulesTest {
    /**
     * Maps each tag to its check. Most checks go through the node methods the host calls, while
     * select and text call the rules directly. scroll and bareScroll share isScrollable, and pager
     * and dismiss share isSwipeable, to cover both branches of each.
     */
    private val rules = mapOf<String, (IBGComposeUINode) -> Boolean>(
        "click" to { it.isClickable() },
        "longClick" to { it.isLongClickable() },
        "toggle" to { it.isCheckable() },
        "slider" to { it.isMovableWithProgress() },
        "scroll" to { it.isScrollable() },
        "bareScroll" to { it.isScrollable() },
        "pager" to { it.isSwipeable() },
        "dismiss" to { it.isSwipeable() },
        "field" to { it.isTextField() },
        "focus" to { it.isFocusable() },
        "select" to { SelectabilityRule(it) },
        "text" to { TextLabelRule(it) },
    )

    @Test
    fun eachRuleHoldsOnItsComposableOnly() {
        val nodes = showScreen {
            Column {
                // Text plus a range without SetProgress: the text rule holds and the slider check
                // must not.
                BasicText("Plain", Modifier.testTag("plain").size(10.dp).progressSemantics(0.5f))
                // onLongClick = null leaves only OnClick; the next box adds OnLongClick.
                Box(Modifier.testTag("click").size(10.dp).combinedClickable(onLongClick = null) {})
                Box(Modifier.testTag("longClick").size(10.dp).combinedClickable(onLongClick = {}) {})
                Box(Modifier.testTag("toggle").size(10.dp).toggleable(false) {})
                Box(Modifier.testTag("slider").size(10.dp).semantics {
                    progressBarRangeInfo = ProgressBarRangeInfo(0.2f, 0f..1f)
                    setProgress { true }
                })
                Column(Modifier.testTag("scroll").height(10.dp).verticalScroll(rememberScrollState())) { BasicText("a") }
                // A bare scrollable sets no ScrollBy, so only the modifier-name fallback can make
                // it scrollable.
                Box(Modifier.testTag("bareScroll").size(10.dp).scrollable(rememberScrollableState { it }, Orientation.Vertical))
                HorizontalPager(2, Modifier.testTag("pager").size(10.dp)) { BasicText("page $it") }
                Box(Modifier.testTag("dismiss").size(10.dp).semantics { dismiss { true } })
                BasicTextField("typed", {}, Modifier.testTag("field"))
                // The box is unfocused, yet Focused is present with the value false, which the
                // rule accepts.
                Box(Modifier.testTag("focus").size(10.dp).focusable())
                Box(Modifier.testTag("select").size(10.dp).selectable(true) {})
                BasicText("Label", Modifier.testTag("text").size(10.dp))
            }
        }.uiNodes()
        val plain = nodes.tagged("plain")
        // The assertion message names the failing tag; against plain, only the text rule may be
        // true.
        rules.forEach { (tag, rule) ->
            assertEquals(tag, true, rule(nodes.tagged(tag)))
            assertEquals(tag, tag == "text", rule(plain))
        }
    }

    @Test
    fun descriptionNamesTheStrongestKind() {
        val nodes = showScreen {
            Column {
                Box(Modifier.testTag("toggle").size(10.dp).toggleable(true) {})
                Box(Modifier.testTag("select").size(10.dp).selectable(false) {})
                Box(Modifier.testTag("plain").size(10.dp))
            }
        }.uiNodes()
        assertEquals("Toggleable Composable", nodes.tagged("toggle").getComponentClassName())
        assertEquals("Selectable Composable", nodes.tagged("select").getComponentClassName())
        // With no semantics-setting modifier, the node gets the bare kind name.
        assertEquals("Composable", nodes.tagged("plain").getComponentClassName())
    }
}
