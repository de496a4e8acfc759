/*
 * Checks how JwtUtil reads claims and decides expiry, using hand-built tokens whose payload is the
 * only meaningful segment.
 */
package com.pelvazo.android.tasks.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class JwtUtilTest {
    /**
     * Joins a dummy header and signature around a payload encoded as base64url without padding,
     * the form that JWT segments use.
     */
    private fun token(payload: String) = "h." +
        Base64.getUrlEncoder().withoutPadding().encodeToString(payload.toByteArray()) + ".s"

    /**
     * One hour ahead, in epoch seconds, which is the unit the exp claim uses.
     */
    private val inAnHour get() = System.currentTimeMillis() / 1000 + 3600

    @Test
    fun readsClaimsWithDataWinningAndExpiry() {
        // site_id is set both at the top level and under data, and the expected "7" shows that the
        // nested value wins.
        val t = token("""{"exp":$inAnHour,"site_id":"1","data":{"site_id":"7","name":"Ann"}}""")
        assertFalse(JwtUtil.isTokenExpired(t))
        assertEquals("7", JwtUtil.getStringClaim(t, "site_id"))
        assertEquals("Ann", JwtUtil.getStringClaim(t, "name"))
        assertNull(JwtUtil.getStringClaim(t, "device_id"))
    }

    @Test
    fun pastMissingOrStringExpAndBadTokensCountAsExpired() {
        assertTrue(JwtUtil.isTokenExpired(token("""{"exp":1000}""")))
        assertTrue(JwtUtil.isTokenExpired(token("""{"id":"1"}""")))
        assertTrue(JwtUtil.isTokenExpired(token("""{"exp":"$inAnHour"}""")))
        // A token with only two segments counts as expired, and a payload that is not valid
        // base64url yields no claims at all.
        assertTrue(JwtUtil.isTokenExpired("only.two"))
        assertNull(JwtUtil.extractClaims("a.%%%.c"))
    }
}
