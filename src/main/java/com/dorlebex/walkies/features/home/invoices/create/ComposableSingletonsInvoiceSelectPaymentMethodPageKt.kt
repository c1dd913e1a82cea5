/*
 * Holds reusable composable lambdas for the invoice payment-method selection page: spacer items
 * for a lazy list and payment-method logos, each loaded from the ui module's drawable resources.
 */
package com.dorlebex.walkies.features.home.invoices.create

import androidx.compose.foundation.Image
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.R
import com.dorlebex.ui.space.SpaceH

object ComposableSingletonsInvoiceSelectPaymentMethodPageKt {
  /**
   * Because these are internal vars, other code in the module can reassign them, and each read
   * returns the last assigned lambda.
   */
  internal var lambda_1: @Composable LazyItemScope.() -> Unit = { ->
    SpaceH()
  }

  /**
   * Fixed 160 dp spacer, unlike the one above, which takes SpaceH's own default size.
   */
  internal var lambda_2: @Composable LazyItemScope.() -> Unit = { ->
    SpaceH(160.dp)
  }

  /**
   * Each logo passes a null contentDescription, so accessibility services treat it as decorative
   * and any label must come from nearby text.
   */
  internal var lambda_3: @Composable () -> Unit = { ->
    Image(
      painter = painterResource(id = R.drawable.paylink),
      contentDescription = null
    )
  }

  internal var lambda_4: @Composable () -> Unit = { ->
    Image(
      painter = painterResource(id = R.drawable.paypal),
      contentDescription = null
    )
  }

  internal var lambda_5: @Composable () -> Unit = { ->
    Image(
      painter = painterResource(id = R.drawable.venmo),
      contentDescription = null
    )
  }

  internal var lambda_6: @Composable () -> Unit = { ->
    Image(
      painter = painterResource(id = R.drawable.cheque),
      contentDescription = null
    )
  }

  internal var lambda_7: @Composable () -> Unit = { ->
    Image(
      painter = painterResource(id = R.drawable.zelle),
      contentDescription = null
    )
  }

  internal var lambda_8: @Composable () -> Unit = { ->
    Image(
      painter = painterResource(id = R.drawable.cash_app),
      contentDescription = null
    )
  }
}
