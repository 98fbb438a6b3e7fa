package com.zensator.util

/**
 * Pinyin of the city names in assets/city.json, from a table of the characters that file uses.
 * A character outside the table is kept as it is.
 */
object PinyinUtils {
    private val table = mapOf(
        '北' to "bei", '京' to "jing", '上' to "shang", '海' to "hai", '福' to "fu", '建' to "jian",
        '厦' to "xia", '门' to "men", '州' to "zhou", '泉' to "quan", '漳' to "zhang", '莆' to "pu",
        '田' to "tian", '广' to "guang", '东' to "dong", '深' to "shen", '圳' to "zhen", '珠' to "zhu",
        '莞' to "guan", '浙' to "zhe", '江' to "jiang", '杭' to "hang", '宁' to "ning", '波' to "bo",
        '温' to "wen"
    )

    /** "厦门" -> "xiamen". */
    @JvmStatic
    fun getPinYin(text: String): String = text.map { table[it] ?: it.toString() }.joinToString("")
}
