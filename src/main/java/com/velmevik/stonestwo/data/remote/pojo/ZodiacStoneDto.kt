/*
 * One item of a zodiac's stones list, pairing full stone details with description text.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class ZodiacStoneDto(
    val id: Long,
    val stone: ZodiacStoneDetailsDto,
    val description: String
)
