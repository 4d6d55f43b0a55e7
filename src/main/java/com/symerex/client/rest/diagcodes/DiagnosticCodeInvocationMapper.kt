/*
 * Maps Retrofit API method names to numeric diagnostic codes. getDiagnosticCode takes a request's
 * Invocation and looks up the simple name of the invoked method. The shared map is filled on the
 * first lookup, under a lock on the map itself. The result is the mapped code, or null for a name
 * that is not in the table, or -1 when there is no invocation at all.
 */
package com.symerex.client.rest.diagcodes

import retrofit2.Invocation

/**
 * Must run only while holding the lock on diagnosticCodesMap, as getDiagnosticCodes does, because
 * HashMap is not safe for concurrent writes.
 */
private fun buildMapOfApiMethodToCode() {
    diagnosticCodesMap.clear()

    diagnosticCodesMap["getClientConfig"] = 2

    diagnosticCodesMap["checkForAppUpgrade"] = 4
    diagnosticCodesMap["checkForAppVersionUpgrade"] = 5

    diagnosticCodesMap["getCurrentProfile"] = 7
    diagnosticCodesMap["getListOfProfiles"] = 8

    diagnosticCodesMap["getPurchased"] = 10
    diagnosticCodesMap["getOfferIds"] = 13
    diagnosticCodesMap["getOfferDetailsObservable"] = 15

    diagnosticCodesMap["getTemplate"] = 32
    diagnosticCodesMap["registerDevice"] = 804
    diagnosticCodesMap["deregisterDevice"] = 805
    diagnosticCodesMap["isGeoFenced"] = 34
    diagnosticCodesMap["getRemoteLoggingConfig"] = 801
    // Both remote logging config calls share 801, so that code cannot tell them apart.
    diagnosticCodesMap["getRemoteLoggingConfigWithPartnerId"] = 801
    diagnosticCodesMap["getStaticDictionary"] = 802

    diagnosticCodesMap["updateAccountPin"] = 806
    diagnosticCodesMap["updateParentalControl"] = 807

    // Guide entries go into the same map, so a name set in both places keeps the later value.
    mapOfGuideApisToDiagnosCode(diagnosticCodesMap)
}

/**
 * Adds the diagnostic codes of the guide, recording and search APIs
 */
private fun mapOfGuideApisToDiagnosCode(diagnosticCodesMap: HashMap<String, Int>) {
    diagnosticCodesMap["switchProfile"] = 9
    diagnosticCodesMap["getListAllRecording"] = 28
    diagnosticCodesMap["getRecordingUsageSummary"] = 27
    diagnosticCodesMap["getPrograms"] = 11

    diagnosticCodesMap["getCatchupDetails"] = 6
    diagnosticCodesMap["searchSuggestions"] = 808
    diagnosticCodesMap["getTileListV2"] = 16
    diagnosticCodesMap["getAlerts"] = 18

    diagnosticCodesMap["searchDetailsWithSharedGroupingV2"] = 33
    diagnosticCodesMap["searchDetails"] = 29
    diagnosticCodesMap["search"] = 24
    diagnosticCodesMap["getSeriesDetails"] = 12

    diagnosticCodesMap["getPopularityRecommendations"] = 17
    diagnosticCodesMap["getRecommendationsWithFilters"] = 809
    diagnosticCodesMap["getSharedRefDetails"] = 21
    diagnosticCodesMap["getNetworks"] = 23

    diagnosticCodesMap["getRecommendations"] = 22
    diagnosticCodesMap["getSeriesDetailsV2"] = 19
    diagnosticCodesMap["getRecents"] = 35
}

/**
 * Empty until the first lookup fills it, then reused for all calls.
 */
private val diagnosticCodesMap = HashMap<String, Int>()

/**
 * Gets diagnostic code based on method name
 */
fun getDiagnosticCode(invocation: Invocation?): Int? {
    // -1 separates a missing invocation from an unmapped name, which returns null; for example,
    // "getPrograms" gives 11.
    if (invocation == null) {
        return -1
    }
    return getDiagnosticCodes(invocation.method().name)
}

/**
 * Utility function. Gets diagnostic code based on method name
 */
private fun getDiagnosticCodes(invocationString: String): Int? {
    // Checking for emptiness and building inside one lock means only one thread fills the map.
    synchronized(diagnosticCodesMap) {
        if (diagnosticCodesMap.isEmpty()) {
            buildMapOfApiMethodToCode()
        }
        // The key is the bare method name, so same-named methods on different interfaces get one
        // code.
        return diagnosticCodesMap[invocationString]
    }
}
