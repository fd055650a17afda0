/*
 * Pairs a numeric status and message with a body of consent flags.
 */
package com.inmobi.compliancesdk.entity

data class PrivacyFlags (
    val status: Int,
    val message: String,
    val body: PrivacyModel
)
