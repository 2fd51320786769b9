/*
 * Shows the widget configuration screen's title as one full-width row of text with 16dp padding.
 */
package com.raltalin.diet.appwidgets.glance.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.raltalin.diet.R

@Composable
fun TopBar(){
    val context = LocalContext.current
    Row(
        Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With weight(1f), the text takes all width left in the row, so a long title wraps instead
        // of pushing past the edge.
        Text(context.getString(R.string.configure_widget_title), modifier = Modifier.weight(1f))
    }
}
