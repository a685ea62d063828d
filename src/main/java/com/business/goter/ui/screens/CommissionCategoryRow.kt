/*
 * Draws the category card for one lazy-list item chosen by index.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.business.goter.data.CommCategory

public class CommissionCategoryRow(private val items: List<Any?>) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The cast throws if the item at this index is anything other than a CommCategory.
        val cat = items[index] as CommCategory
        CategoryCard(cat)
    }
}
