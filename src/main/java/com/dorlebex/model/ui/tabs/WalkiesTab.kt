/*
 * Sealed tab contract exposing a title; direct implementors must share this package and module.
 */
package com.dorlebex.model.ui.tabs

sealed interface WalkiesTab {
    val title: String
}
