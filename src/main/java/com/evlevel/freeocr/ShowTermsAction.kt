package com.evlevel.freeocr

import app.button.PrivacyHelper

/**
 * Wraps the terms of use dialog as a no-argument callback for the activity.
 */
internal class ShowTermsAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
        PrivacyHelper.showTermsDialog(activity)
    }
}
