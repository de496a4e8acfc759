/*
 * Fetches a site's staff, recording the slug only after fetchStaff returns without throwing.
 */
package app.home.bindings

import com.pelvazo.android.tasks.ui.fragments.HomeFragment

suspend fun HomeFragment.cacheSiteStaff(siteSlug: String) {
    val repo = staffRepository.value
    repo.fetchStaff(siteSlug)
    HomeFragment.cachedStaffSiteSlug = siteSlug
}
