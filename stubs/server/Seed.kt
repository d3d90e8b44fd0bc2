// A stand-in for the app's backend, which can't be had here: the catalogue it serves (stones, tags,
// zodiac signs, articles), read from seed.json, plus the placeholder images and the colour maths.
package stubserver

import com.google.gson.Gson
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import kotlin.math.sqrt

class SeedTag(val id: Int, val name: String)

class SeedLocation(val latitude: String, val longitude: String, val name: String?)

@Suppress("PropertyName")
class SeedStone(
    val id: Int,
    val name: String,
    val color: String,
    val photos: Int,
    val description: String,
    val chemical_formula: String,
    val hardness: String,
    val colors: String,
    val health_risks: String?,
    val price_per_carat: String?,
    val price_per_carat_from: String?,
    val price_per_carat_to: String?,
    val price_per_pound: String?,
    val price_per_pound_from: String?,
    val price_per_pound_to: String?,
    val tags: List<Int>,
    val locations: List<SeedLocation>,
)

class SeedZodiacStone(val stone: Int, val description: String)

@Suppress("PropertyName")
class SeedZodiac(
    val id: Int,
    val name: String,
    val color: String,
    val date_range: String,
    val element: String,
    val planet: String,
    val chakra: String,
    val stones: List<SeedZodiacStone>,
)

class SeedPart(val title: String?, val text: String, val image: String?)

@Suppress("PropertyName")
class SeedArticle(
    val id: Int,
    val title: String,
    val color: String,
    val pinned: Boolean,
    val published_at: String,
    val parts: List<SeedPart>,
    val related_stones: List<Int>,
)

class Seed(
    val tags: List<SeedTag>,
    val stones: List<SeedStone>,
    val zodiac: List<SeedZodiac>,
    val articles: List<SeedArticle>,
) {
    fun stone(id: Int): SeedStone? = stones.firstOrNull { it.id == id }

    companion object {
        fun load(path: String): Seed {
            val file = File(path)
            require(file.isFile) { "seed file not found: ${file.absolutePath}" }
            val seed = Gson().fromJson(file.readText(), Seed::class.java)
            val ids = seed.stones.map { it.id }.toSet()
            val refs = seed.zodiac.flatMap { z -> z.stones.map { it.stone } } +
                seed.articles.flatMap { it.related_stones }
            require(ids.containsAll(refs)) { "seed refers to unknown stones: ${refs - ids}" }
            require(seed.stones.all { s -> s.tags.all { t -> seed.tags.any { it.id == t } } }) { "seed: unknown tag" }
            return seed
        }
    }
}

/** Colours as 0xRRGGBB ints, read from "RRGGBB" or "#RRGGBB". */
object Colors {
    fun parse(hex: String): Int = hex.removePrefix("#").toInt(16) and 0xFFFFFF

    fun hex(rgb: Int): String = "%06X".format(rgb and 0xFFFFFF)

    /** The n-th shade of a colour: each step 15% darker, so photos of one stone differ. */
    fun shade(rgb: Int, n: Int): Int {
        val f = (1.0 - 0.15 * n).coerceAtLeast(0.1)
        fun ch(shift: Int) = ((rgb shr shift and 0xFF) * f).toInt()
        return (ch(16) shl 16) or (ch(8) shl 8) or ch(0)
    }

    fun distance(a: Int, b: Int): Double {
        val dr = (a shr 16 and 0xFF) - (b shr 16 and 0xFF)
        val dg = (a shr 8 and 0xFF) - (b shr 8 and 0xFF)
        val db = (a and 0xFF) - (b and 0xFF)
        return sqrt((dr * dr + dg * dg + db * db).toDouble())
    }

    /** Mean colour of an image, sampling at most about 200 x 200 pixels. */
    fun average(img: BufferedImage): Int {
        val stepX = maxOf(1, img.width / 200)
        val stepY = maxOf(1, img.height / 200)
        var r = 0L; var g = 0L; var b = 0L; var n = 0L
        for (y in 0 until img.height step stepY) for (x in 0 until img.width step stepX) {
            val p = img.getRGB(x, y)
            r += p shr 16 and 0xFF; g += p shr 8 and 0xFF; b += p and 0xFF; n++
        }
        return ((r / n).toInt() shl 16) or ((g / n).toInt() shl 8) or (b / n).toInt()
    }

    /** A small PNG filled with one colour. */
    fun solidPng(rgb: Int, size: Int = 64): ByteArray {
        val img = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until size) for (x in 0 until size) img.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }
}
