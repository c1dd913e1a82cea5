/*
 * Three invoice tabs; declaration order fixes each constant's ordinal, from zero to two.
 */
package com.dorlebex.model.ui

enum class InvoicesTab {
    OVERDUE,
    UNPAID,
    PAID
}
