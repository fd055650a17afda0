/*
 * Holds two booleans, one each for GDPR and CCPA data collection.
 */
package com.inmobi.compliancesdk.entity

data class PrivacyModel (

    val gdpr_collect_data: Boolean,
    val ccpa_collect_data: Boolean
)
