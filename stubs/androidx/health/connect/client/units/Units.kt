// Stand-in for Health Connect's units (an on-device service's client, Google's repository only).
package androidx.health.connect.client.units

class Mass private constructor(val inGrams: Double) : Comparable<Mass> {
    val inKilograms: Double get() = inGrams / 1000.0

    override fun compareTo(other: Mass): Int = inGrams.compareTo(other.inGrams)
    override fun equals(other: Any?): Boolean = other is Mass && other.inGrams == inGrams
    override fun hashCode(): Int = inGrams.hashCode()

    companion object {
        fun grams(value: Double) = Mass(value)
        fun kilograms(value: Double) = Mass(value * 1000.0)
        fun milligrams(value: Double) = Mass(value / 1000.0)
        fun micrograms(value: Double) = Mass(value / 1_000_000.0)
        fun ounces(value: Double) = Mass(value * 28.349523125)
        fun pounds(value: Double) = Mass(value * 453.59237)
    }
}

class Energy private constructor(val inKilocalories: Double) {
    override fun equals(other: Any?): Boolean = other is Energy && other.inKilocalories == inKilocalories
    override fun hashCode(): Int = inKilocalories.hashCode()

    companion object {
        fun calories(value: Double) = Energy(value / 1000.0)
        fun kilocalories(value: Double) = Energy(value)
        fun joules(value: Double) = Energy(value / 4184.0)
        fun kilojoules(value: Double) = Energy(value / 4.184)
    }
}

/**
 * Without an equals override, two Volumes of the same amount are unequal in this stub, unlike
 * Health Connect, which compares the amounts.
 */
class Volume private constructor(val inMilliliters: Double) {
    companion object {
        fun milliliters(value: Double) = Volume(value)
    }
}

/**
 * As with Volume, equality here is by identity, whereas Health Connect compares lengths by value.
 */
class Length private constructor(val inMeters: Double) {
    companion object {
        fun meters(value: Double) = Length(value)
    }
}

data class Percentage(val value: Double)
