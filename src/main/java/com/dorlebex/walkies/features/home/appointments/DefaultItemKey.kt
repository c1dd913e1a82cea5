package com.dorlebex.walkies.features.home.appointments

// Default content type of a list item: none.
val DefaultItemContentType: (Any?) -> Any? = { null }
