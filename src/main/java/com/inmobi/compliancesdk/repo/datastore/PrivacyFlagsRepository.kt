package com.inmobi.compliancesdk.repo.datastore

import com.inmobi.compliancesdk.CompliancePreference
import com.inmobi.compliancesdk.entity.PrivacyModel

/**
 *  Stores privacy flags received by hitting api and resides them locally
 **/
internal interface PrivacyFlagsRepository {
    /**
     * Returns flags for the given ad id; on any failed call the stored preference values are
     * returned instead.
     */
    suspend fun getPrivacyFlags(googleAdId: String, compliancePreference: CompliancePreference): PrivacyModel
}
