package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavBackStackEntry

/**
 * Holds one shared composable lambda instance per destination body, so each body is created once
 * and reused across recompositions instead of being rebuilt at every call site.
 */
object `ComposableSingletons$WalkiesNavHostKt` {
        /**
         * Every entry passes a distinct integer key that the composer uses to identify this group.
         * Two entries sharing a key could mix up their remembered state, so a new entry needs a
         * fresh key.
         */
        internal val lambda_1: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            -1440375384,
            false,
            WalkiesNavHostLambda1
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        /**
         * The lambda_N numbering does not follow the WalkiesNavHostLambdaN numbering. Here
         * lambda_2 wraps WalkiesNavHostLambda12, so look up the wrapped object, not the index.
         */
        internal val lambda_2: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            1564037819,
            false,
            WalkiesNavHostLambda12
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        /**
         * The false flag marks the instance as not tracked, because the wrapped object captures no
         * state that could change and force the lambda to be replaced.
         */
        internal val lambda_3: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            236513878,
            false,
            WalkiesNavHostLambda23
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        /**
         * The cast restores the four-argument function type that navigation destinations expect.
         * The wrapped object must keep that same parameter order or the call fails at run time.
         */
        internal val lambda_4: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            830002549,
            false,
            WalkiesNavHostLambda32
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        /**
         * Keys follow a fixed step between neighbours. Going from lambda_10 to lambda_11 to
         * lambda_12, each key is 593488671 larger than the one before, wrapping around the Int
         * range.
         */
        internal val lambda_5: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            1423491220,
            false,
            WalkiesNavHostLambda33
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        /**
         * The wrapped objects run in sequence here: lambda_4 through lambda_9 wrap
         * WalkiesNavHostLambda32 through WalkiesNavHostLambda37.
         */
        internal val lambda_6: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            2016979891,
            false,
            WalkiesNavHostLambda34
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_7: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            -1684498734,
            false,
            WalkiesNavHostLambda35
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_8: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            -1512649860,
            false,
            WalkiesNavHostLambda36
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        /**
         * Marks the end of the first block, which wraps the highest-numbered objects before the
         * sequence restarts at WalkiesNavHostLambda2.
         */
        internal val lambda_9: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            -919161189,
            false,
            WalkiesNavHostLambda37
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        /**
         * From here the numbering realigns with lambda_N wrapping WalkiesNavHostLambda(N-8), up to
         * lambda_19 wrapping WalkiesNavHostLambda11.
         */
        internal val lambda_10: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            -325672518,
            false,
            WalkiesNavHostLambda2
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_11: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            267816153,
            false,
            WalkiesNavHostLambda3
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_12: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            861304824,
            false,
            WalkiesNavHostLambda4
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_13: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            1454793495,
            false,
            WalkiesNavHostLambda5
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_14: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            2048282166,
            false,
            WalkiesNavHostLambda6
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_15: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            -1653196459,
            false,
            WalkiesNavHostLambda7
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_16: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            -1059707788,
            false,
            WalkiesNavHostLambda8
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        /**
         * This key must stay equal to the trace key inside WalkiesNavHostLambda9, which hosts the
         * date selection page. If only one of them changes, trace output points at the wrong
         * group.
         */
        internal val lambda_17: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            -466219117,
            false,
            WalkiesNavHostLambda9
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        /**
         * Reordering or deleting entries changes which object each lambda_N name refers to.
         * Callers that select destinations by these names would then show different pages.
         */
        internal val lambda_18: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            -294370243,
            false,
            WalkiesNavHostLambda10
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        /**
         * WalkiesNavHostLambda12 is skipped after this entry because lambda_2 already wraps it.
         * Each object appears exactly once in this holder.
         */
        internal val lambda_19: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            299118428,
            false,
            WalkiesNavHostLambda11
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        /**
         * The offset shifts to nine here: lambda_20 through lambda_29 wrap WalkiesNavHostLambda13
         * through WalkiesNavHostLambda22.
         */
        internal val lambda_20: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            892607099,
            false,
            WalkiesNavHostLambda13
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_21: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            1486095770,
            false,
            WalkiesNavHostLambda14
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_22: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            2079584441,
            false,
            WalkiesNavHostLambda15
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        /**
         * Adding 593488671 to -1028405513 moves the key across zero to -434916842 and then
         * 158571829, so negative keys are expected and valid.
         */
        internal val lambda_23: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            -1621894184,
            false,
            WalkiesNavHostLambda16
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_24: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            -1028405513,
            false,
            WalkiesNavHostLambda17
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_25: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            -434916842,
            false,
            WalkiesNavHostLambda18
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_26: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            158571829,
            false,
            WalkiesNavHostLambda19
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_27: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            752060500,
            false,
            WalkiesNavHostLambda20
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        /**
         * The step resets at this entry. 923909374 does not follow 752060500 by the usual
         * 593488671, but the keys after it resume that spacing.
         */
        internal val lambda_28: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            923909374,
            false,
            WalkiesNavHostLambda21
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_29: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            1517398045,
            false,
            WalkiesNavHostLambda22
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        /**
         * WalkiesNavHostLambda23 is skipped after lambda_29 because lambda_3 already wraps it. The
         * offset becomes six: lambda_30 wraps WalkiesNavHostLambda24.
         */
        internal val lambda_30: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            2110886716,
            false,
            WalkiesNavHostLambda24
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        /**
         * The key step wraps past the top of the Int range here, giving negative values again.
         * Only uniqueness matters, not the sign.
         */
        internal val lambda_31: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            -1590591909,
            false,
            WalkiesNavHostLambda25
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_32: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            -997103238,
            false,
            WalkiesNavHostLambda26
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_33: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            -403614567,
            false,
            WalkiesNavHostLambda27
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        /**
         * Each object is a stateless singleton, so sharing one instance among all uses of a
         * destination holds no per-screen data.
         */
        internal val lambda_34: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            189874104,
            false,
            WalkiesNavHostLambda28
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_35: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            783362775,
            false,
            WalkiesNavHostLambda29
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        internal val lambda_36: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            1376851446,
            false,
            WalkiesNavHostLambda30
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
        /**
         * This last entry wraps WalkiesNavHostLambda31, which completes the set of
         * WalkiesNavHostLambda1 through WalkiesNavHostLambda37 with no gaps or duplicates.
         */
        internal val lambda_37: Function4<
                AnimatedContentScope,
            NavBackStackEntry,
            Composer,
            Int,
            Unit> = composableLambdaInstance(
            1970340117,
            false,
            WalkiesNavHostLambda31
        ) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
}
