package com.evlevel.freeocr

import app.button.PrivacyHelper

/**
 * Same shape as ShowTermsAction, but opens the privacy policy dialog.
 */
internal class ShowPrivacyAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
        PrivacyHelper.showPrivacyPolicyDialog(activity)
    }
}
