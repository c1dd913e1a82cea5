/*
 * Lists the update kinds, each paired with a string equal to its constant name.
 * toPetSittingUpdateType matches stored strings against these values to get the constants back.
 */
package com.dorlebex.model

/**
 * Each stringValue must stay unique, because the lookup returns the first constant that matches.
 */
enum class PetSittingUpdateType(val stringValue: String) {
    note("note"),
    picture("picture"),
    noteWithPicture("noteWithPicture"),
    video("video"),
    start("start"),
    end("end"),
    walk("walk"),
    taxi("taxi"),
    breakfast("breakfast"),
    lunch("lunch"),
    dinner("dinner"),
    treat("treat"),
    pee("pee"),
    poop("poop"),
    water("water"),
    medication("medication"),
    litterBox("litterBox"),
    packages("packages"),
    plants("plants"),
    mail("mail"),
    supplement("supplement"),
    trash("trash"),
    clean("clean"),
    bathed("bathed"),
    drying("drying"),
    dried("dried"),
    nails("nails"),
    haircut("haircut"),
    faceCut("faceCut"),
    feetCut("feetCut"),
    privateAreasCut("privateAreasCut"),
    deshed("deshed")
}
