/*
 * Wraps the list of classification history entries parsed from the JSON results field.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class ClassificationHistoryResponse(val results: List<ClassificationHistoryResultDto>)
