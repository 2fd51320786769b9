/*
 * Defines the nutrients the app tracks, each with a display title and a short code exposed through
 * ISerializable, and attaches a category, a default unit and localized labels to each. Every
 * per-nutrient fact lives in an exhaustive when over the constants, so the compiler forces each
 * new constant into getCategory, defaultUnit and all four label lookups. getLabel picks one of
 * four private lookups by LabelLength, and each lookup reads a fixed string resource through the
 * supplied Context. The deprecated getLocalizedNutrientName instead builds a resource name from
 * title at runtime, so it depends on the title text and getLabel does not.
 */
package com.raltalin.diet.enums

import android.content.Context
import com.raltalin.diet.R

/**
 * Each constant carries two values: title, which among the methods here only
 * getLocalizedNutrientName reads, and shortCode, which overrides the ISerializable member so that
 * interface sees it. The codes are a few letters for the first entries and numeric strings for the
 * rest, and all of them are distinct in this list, so no two constants share a code.
 */
enum class NutrientsEnum(
    val title: String,
    override val shortCode: String,
) : ISerializable<NutrientsEnum> {
    /**
     * Declaration order fixes each constant's ordinal and the order of values() and entries. The
     * blank lines and section comments are layout only; the actual grouping comes from
     * getCategory, which puts choline and water under OTHER although they are declared beside the
     * amino acids.
     */
    calories("Calories", "k"),

    /**
     * fat, carbs and protein are totals, and their subtypes below are separate constants, so
     * nothing in this enum derives a saturatedFat amount from fat or the reverse.
     */
    fat("Fat", "f"),
    carbs("Carbs", "c"),
    netCarbs("Net Carbs (Non-Fiber)", "nc"),

    protein("Protein", "p"),
    cystine("Cystine", "507"),
    choline("Choline", "421"),
    water("Water", "255"),
    histidine("Histidine", "512"),
    isoleucine("Isoleucine", "503"),
    leucine("Leucine", "504"),
    lysine("Lysine", "505"),
    methionine("Methionine", "506"),
    phenylalanine("Phenylalanine", "508"),
    threonine("Threonine", "502"),
    tryptophan("Tryptophan", "501"),
    tyrosine("Tyrosine", "509"),
    valine("Valine", "510"),

    // Carbs
    fiber("Fiber", "291"),
    starch("Starch", "209"),
    sugars("Sugars", "269"),
    /**
     * Titles mix single camel-case words such as "SugarsAdded" with spaced forms such as "Omega
     * 3". getLabel ignores title entirely, but the deprecated lookup lowercases it and drops the
     * spaces, so both forms end up as resource names without separators.
     */
    sugarsAdded("SugarsAdded", "539"),

    // Fats
    monounsaturatedFat("MonounsaturatedFat", "645"),
    polyunsaturatedFat("PolyunsaturatedFat", "646"),
    omega3("Omega 3", "901"),
    omega3ALA("Omega3ALA", "851"),
    omega3EPA("Omega3EPA", "629"),
    omega3DHA("Omega 3 DHA", "621"),
    omega6("Omega6", "902"),
    saturatedFat("SaturatedFat", "606"),
    transFat("TransFat", "693"),

    // Vitamin
    b1Thiamine("B1 (Thiamine)", "404"),
    b2Riboflavin("B2 (Riboflavin)", "405"),
    b3Niacin("B3 (Niacin)", "406"),
    b5PantothenicAcid("B5 (Pantothenic Acid)", "410"),
    b6Pyridoxine("B6 (Pyridoxine)", "415"),
    b12Cobalamin("B12 (Cobalamin)", "418"),
    folate("Folate", "417"),
    vitaminA("VitaminA", "320"),
    vitaminC("VitaminC", "401"),
    vitaminD("VitaminD", "328"),
    vitaminE("VitaminE", "323"),
    vitaminK("VitaminK", "430"),

    // Minerals
    calcium("Calcium", "301"),
    copper("Copper", "312"),
    iron("Iron", "303"),
    magnesium("Magnesium", "304"),
    manganese("Manganese", "315"),
    phosphorus("Phosphorus", "305"),
    potassium("Potassium", "306"),
    selenium("Selenium", "317"),
    sodium("Sodium", "307"),
    zinc("Zinc", "309"),

    // Other
    cholesterol("Cholesterol", "601"),
    caffeine("Caffeine", "262"),
    alcohol("Alcohol", "221"),
    /**
     * The semicolon ends the constant list and is required because members follow it. A new
     * nutrient goes above it and also into every when below, or compilation fails.
     */
    ;

    /**
     * The companion object implements IDefault, so the fallback constant, calories, can be reached
     * through the type itself and through any IDefault<NutrientsEnum> reference without an
     * instance.
     */
    companion object : IDefault<NutrientsEnum> {
        override val default: NutrientsEnum = calories
    }

    /**
     * Maps each constant to one NutrientCategory through a when used as an expression with no else
     * branch, so the compiler rejects the file if any constant is left out. Each constant appears
     * in exactly one branch, which gives one category per nutrient. Totals share a category with
     * their parts; for example, fat and saturatedFat both give FAT.
     */
    fun getCategory(): NutrientCategory {
        return when (this) {
            fat,
            monounsaturatedFat,
            polyunsaturatedFat,
            omega3,
            omega3ALA,
            omega3EPA,
            omega3DHA,
            omega6,
            saturatedFat,
            transFat -> NutrientCategory.FAT

            carbs,
            sugars,
            fiber,
            sugarsAdded,
            starch,
            netCarbs -> NutrientCategory.CARBS

            protein,
            cystine,
            histidine,
            isoleucine,
            leucine,
            lysine,
            methionine,
            phenylalanine,
            threonine,
            tryptophan,
            tyrosine,
            valine -> NutrientCategory.PROTEIN

            // calories is the only constant in ENERGY. It is also the only one whose defaultUnit
            // is Energy.KCAL rather than a Mass unit.
            calories -> NutrientCategory.ENERGY

            b1Thiamine,
            b2Riboflavin,
            b3Niacin,
            b5PantothenicAcid,
            b6Pyridoxine,
            b12Cobalamin,
            folate,
            vitaminA,
            vitaminC,
            vitaminD,
            vitaminE,
            vitaminK -> NutrientCategory.VITAMINS

            calcium,
            copper,
            iron,
            magnesium,
            manganese,
            phosphorus,
            potassium,
            selenium,
            sodium,
            zinc -> NutrientCategory.MINERALS

            // OTHER collects what fits none of the groups above. That includes choline and water,
            // which are declared next to the protein entries but are not counted under PROTEIN
            // here.
            alcohol ,
            caffeine ,
            cholesterol,
            choline,
            water -> NutrientCategory.OTHER
        }
    }

    // Unit in which amounts of this nutrient are expressed by default
    val defaultUnit: Units
        get() {
            // Recomputed on every read by an exhaustive when. The branches return both Mass and
            // Energy values, which compiles because the declared type is Units, so a caller that
            // needs a Mass has to check or cast the result.
            return when (this) {
                // Milligrams covers B1, B2, B3, B5 and B6, vitamins C and E, every mineral except
                // selenium, and caffeine, cholesterol and choline.
                b5PantothenicAcid,
                b6Pyridoxine,
                b1Thiamine,
                b2Riboflavin,
                b3Niacin,
                calcium,
                copper,
                iron,
                magnesium,
                manganese,
                phosphorus,
                potassium,
                sodium,
                zinc,
                caffeine,
                vitaminE,
                vitaminC,
                cholesterol,
                choline
                    -> Mass.MILLIGRAMS

                // B12, folate, vitamins A, D and K, and selenium form the micrograms group, which
                // makes selenium the one mineral given a unit smaller than milligrams.
                b12Cobalamin,
                folate,
                vitaminA,
                vitaminD,
                vitaminK,
                selenium
                    -> Mass.MICROGRAMS

                // Grams covers the totals, every fat and carb subtype, each amino acid, alcohol
                // and water, so all members of PROTEIN, FAT and CARBS share one unit.
                omega3,
                omega3ALA,
                omega3EPA,
                omega3DHA,
                omega6,
                fiber,
                sugars,
                sugarsAdded,
                monounsaturatedFat,
                polyunsaturatedFat,
                netCarbs,
                protein,
                fat,
                carbs,
                starch,
                alcohol,
                transFat,
                saturatedFat,
                cystine,
                histidine,
                isoleucine,
                leucine,
                lysine,
                methionine,
                phenylalanine,
                threonine,
                tryptophan,
                tyrosine,
                valine,
                water
                    -> Mass.GRAMS

                calories
                    -> Energy.KCAL
            }
        }

    // Localization functions

    @Deprecated("Use getLabel instead", ReplaceWith("getLabel(context, length)"))
    fun getLocalizedNutrientName(context: Context): String {
        // Builds a resource name from title by lowercasing it and then deleting every run of
        // parentheses, whitespace and hyphens. "B1 (Thiamine)" becomes nutrient_b1thiamine, and
        // "Net Carbs (Non-Fiber)" becomes nutrient_netcarbsnonfiber. getIdentifier searches string
        // resources in the app's own package and returns 0 when no such name exists.
        val resourceId = context.resources.getIdentifier(
            "nutrient_${
                this.title.lowercase().replace(Regex("""[()\s-]+"""), "")
            }",
            "string",
            context.packageName
        )
        // When the id is 0, getString throws Resources.NotFoundException. A title whose stripped
        // form has no matching nutrient_ string therefore fails at runtime, unlike the R.string
        // references in getLabel, which are checked when compiling.
        return context.getString(resourceId)
    }

    /**
     * Dispatches on LabelLength to one of four private lookups. The when has no else, so a new
     * LabelLength value will not compile until it gets a branch and a lookup of its own. All four
     * lookups read through context, so the text follows that context's current locale and
     * configuration.
     */
    fun getLabel(context: Context, length: LabelLength): String {
        return when (length) {
            // Each length maps to resources sharing one suffix: MINI to names ending in _MINI,
            // SHORT to _SHORT, and so on. Each of the four resource sets must therefore hold one
            // string per nutrient.
            LabelLength.MINI -> mini(context)

            LabelLength.SHORT -> short(context)

            LabelLength.SENTENCE -> sentence(context)

            LabelLength.COMPLETE -> complete(context)
        }
    }

    /**
     * Returns the _MINI string for this constant. Every branch names its resource explicitly, so a
     * renamed or missing resource breaks compilation here instead of failing at runtime. Resource
     * stems mostly follow the constant name in PascalCase, except the B vitamins, which use
     * VitaminB1 through VitaminB12.
     */
    private fun mini(context: Context) : String {
        return when (this) {
            calories -> context.getString(R.string.Calories_MINI)

            protein -> context.getString(R.string.Protein_MINI)
            // Amino acids
            cystine -> context.getString(R.string.Cystine_MINI)
            histidine -> context.getString(R.string.Histidine_MINI)
            isoleucine -> context.getString(R.string.Isoleucine_MINI)
            leucine -> context.getString(R.string.Leucine_MINI)
            lysine -> context.getString(R.string.Lysine_MINI)
            methionine -> context.getString(R.string.Methionine_MINI)
            phenylalanine -> context.getString(R.string.Phenylalanine_MINI)
            threonine -> context.getString(R.string.Threonine_MINI)
            tryptophan -> context.getString(R.string.Tryptophan_MINI)
            tyrosine -> context.getString(R.string.Tyrosine_MINI)
            valine -> context.getString(R.string.Valine_MINI)

            // Fats
            fat -> context.getString(R.string.Fat_MINI)
            monounsaturatedFat -> context.getString(R.string.MonounsaturatedFat_MINI)
            polyunsaturatedFat -> context.getString(R.string.PolyunsaturatedFat_MINI)
            omega3 -> context.getString(R.string.Omega3_MINI)
            omega3ALA -> context.getString(R.string.Omega3ALA_MINI)
            omega3EPA -> context.getString(R.string.Omega3EPA_MINI)
            omega3DHA -> context.getString(R.string.Omega3DHA_MINI)
            omega6 -> context.getString(R.string.Omega6_MINI)
            saturatedFat -> context.getString(R.string.SaturatedFat_MINI)
            transFat -> context.getString(R.string.TransFat_MINI)

            // Carbs
            carbs -> context.getString(R.string.Carbs_MINI)
            netCarbs -> context.getString(R.string.NetCarbs_MINI)
            fiber -> context.getString(R.string.Fiber_MINI)
            starch -> context.getString(R.string.Starch_MINI)
            sugars -> context.getString(R.string.Sugars_MINI)
            sugarsAdded -> context.getString(R.string.SugarsAdded_MINI)

            // Vitamins
            b1Thiamine -> context.getString(R.string.VitaminB1_MINI)
            b2Riboflavin -> context.getString(R.string.VitaminB2_MINI)
            b3Niacin -> context.getString(R.string.VitaminB3_MINI)
            b5PantothenicAcid -> context.getString(R.string.VitaminB5_MINI)
            b6Pyridoxine -> context.getString(R.string.VitaminB6_MINI)
            b12Cobalamin -> context.getString(R.string.VitaminB12_MINI)
            folate -> context.getString(R.string.Folate_MINI)
            vitaminA -> context.getString(R.string.VitaminA_MINI)
            vitaminC -> context.getString(R.string.VitaminC_MINI)
            vitaminD -> context.getString(R.string.VitaminD_MINI)
            vitaminE -> context.getString(R.string.VitaminE_MINI)
            vitaminK -> context.getString(R.string.VitaminK_MINI)

            // Minerals
            calcium -> context.getString(R.string.Calcium_MINI)
            copper -> context.getString(R.string.Copper_MINI)
            iron -> context.getString(R.string.Iron_MINI)
            magnesium -> context.getString(R.string.Magnesium_MINI)
            manganese -> context.getString(R.string.Manganese_MINI)
            phosphorus -> context.getString(R.string.Phosphorus_MINI)
            potassium -> context.getString(R.string.Potassium_MINI)
            selenium -> context.getString(R.string.Selenium_MINI)
            sodium -> context.getString(R.string.Sodium_MINI)
            zinc -> context.getString(R.string.Zinc_MINI)

            // Other
            alcohol -> context.getString(R.string.Alcohol_MINI)
            caffeine -> context.getString(R.string.Caffeine_MINI)
            cholesterol -> context.getString(R.string.Cholesterol_MINI)
            choline -> context.getString(R.string.Choline_MINI)
            // The last branch completes coverage of every constant. That coverage is why the when
            // needs no else branch; removing any line here, or adding a constant without one,
            // stops compilation.
            water -> context.getString(R.string.Water_MINI)
        }
    }

    /**
     * Has the same shape as mini but reads _SHORT resources. All four lookups must be edited
     * together when a constant is added, because each when fails to compile without it.
     */
    private fun short(context: Context) : String {
        return when (this) {
            calories -> context.getString(R.string.Calories_SHORT)

            protein -> context.getString(R.string.Protein_SHORT)
            // Amino acids
            cystine -> context.getString(R.string.Cystine_SHORT)
            histidine -> context.getString(R.string.Histidine_SHORT)
            isoleucine -> context.getString(R.string.Isoleucine_SHORT)
            leucine -> context.getString(R.string.Leucine_SHORT)
            lysine -> context.getString(R.string.Lysine_SHORT)
            methionine -> context.getString(R.string.Methionine_SHORT)
            phenylalanine -> context.getString(R.string.Phenylalanine_SHORT)
            threonine -> context.getString(R.string.Threonine_SHORT)
            tryptophan -> context.getString(R.string.Tryptophan_SHORT)
            tyrosine -> context.getString(R.string.Tyrosine_SHORT)
            valine -> context.getString(R.string.Valine_SHORT)

            // Fats
            fat -> context.getString(R.string.Fat_SHORT)
            monounsaturatedFat -> context.getString(R.string.MonounsaturatedFat_SHORT)
            polyunsaturatedFat -> context.getString(R.string.PolyunsaturatedFat_SHORT)
            omega3 -> context.getString(R.string.Omega3_SHORT)
            omega3ALA -> context.getString(R.string.Omega3ALA_SHORT)
            omega3EPA -> context.getString(R.string.Omega3EPA_SHORT)
            omega3DHA -> context.getString(R.string.Omega3DHA_SHORT)
            omega6 -> context.getString(R.string.Omega6_SHORT)
            saturatedFat -> context.getString(R.string.SaturatedFat_SHORT)
            transFat -> context.getString(R.string.TransFat_SHORT)

            // Carbs
            carbs -> context.getString(R.string.Carbs_SHORT)
            netCarbs -> context.getString(R.string.NetCarbs_SHORT)
            fiber -> context.getString(R.string.Fiber_SHORT)
            starch -> context.getString(R.string.Starch_SHORT)
            sugars -> context.getString(R.string.Sugars_SHORT)
            sugarsAdded -> context.getString(R.string.SugarsAdded_SHORT)

            // Vitamins
            b1Thiamine -> context.getString(R.string.VitaminB1_SHORT)
            b2Riboflavin -> context.getString(R.string.VitaminB2_SHORT)
            b3Niacin -> context.getString(R.string.VitaminB3_SHORT)
            b5PantothenicAcid -> context.getString(R.string.VitaminB5_SHORT)
            b6Pyridoxine -> context.getString(R.string.VitaminB6_SHORT)
            b12Cobalamin -> context.getString(R.string.VitaminB12_SHORT)
            folate -> context.getString(R.string.Folate_SHORT)
            vitaminA -> context.getString(R.string.VitaminA_SHORT)
            vitaminC -> context.getString(R.string.VitaminC_SHORT)
            vitaminD -> context.getString(R.string.VitaminD_SHORT)
            vitaminE -> context.getString(R.string.VitaminE_SHORT)
            vitaminK -> context.getString(R.string.VitaminK_SHORT)

            // Minerals
            calcium -> context.getString(R.string.Calcium_SHORT)
            copper -> context.getString(R.string.Copper_SHORT)
            iron -> context.getString(R.string.Iron_SHORT)
            magnesium -> context.getString(R.string.Magnesium_SHORT)
            manganese -> context.getString(R.string.Manganese_SHORT)
            phosphorus -> context.getString(R.string.Phosphorus_SHORT)
            potassium -> context.getString(R.string.Potassium_SHORT)
            selenium -> context.getString(R.string.Selenium_SHORT)
            sodium -> context.getString(R.string.Sodium_SHORT)
            zinc -> context.getString(R.string.Zinc_SHORT)

            // Other
            alcohol -> context.getString(R.string.Alcohol_SHORT)
            caffeine -> context.getString(R.string.Caffeine_SHORT)
            cholesterol -> context.getString(R.string.Cholesterol_SHORT)
            choline -> context.getString(R.string.Choline_SHORT)
            water -> context.getString(R.string.Water_SHORT)
        }
    }

    /**
     * Reads the _SENTENCE resource. Apart from the suffix, each branch uses the same resource stem
     * as the other lookups; for example, b6Pyridoxine maps to VitaminB6 here as well.
     */
    private fun sentence(context: Context) : String {
        return when (this) {
            calories -> context.getString(R.string.Calories_SENTENCE)

            protein -> context.getString(R.string.Protein_SENTENCE)
            // Amino acids
            cystine -> context.getString(R.string.Cystine_SENTENCE)
            histidine -> context.getString(R.string.Histidine_SENTENCE)
            isoleucine -> context.getString(R.string.Isoleucine_SENTENCE)
            leucine -> context.getString(R.string.Leucine_SENTENCE)
            lysine -> context.getString(R.string.Lysine_SENTENCE)
            methionine -> context.getString(R.string.Methionine_SENTENCE)
            phenylalanine -> context.getString(R.string.Phenylalanine_SENTENCE)
            threonine -> context.getString(R.string.Threonine_SENTENCE)
            tryptophan -> context.getString(R.string.Tryptophan_SENTENCE)
            tyrosine -> context.getString(R.string.Tyrosine_SENTENCE)
            valine -> context.getString(R.string.Valine_SENTENCE)

            // Fats
            fat -> context.getString(R.string.Fat_SENTENCE)
            monounsaturatedFat -> context.getString(R.string.MonounsaturatedFat_SENTENCE)
            polyunsaturatedFat -> context.getString(R.string.PolyunsaturatedFat_SENTENCE)
            omega3 -> context.getString(R.string.Omega3_SENTENCE)
            omega3ALA -> context.getString(R.string.Omega3ALA_SENTENCE)
            omega3EPA -> context.getString(R.string.Omega3EPA_SENTENCE)
            omega3DHA -> context.getString(R.string.Omega3DHA_SENTENCE)
            omega6 -> context.getString(R.string.Omega6_SENTENCE)
            saturatedFat -> context.getString(R.string.SaturatedFat_SENTENCE)
            transFat -> context.getString(R.string.TransFat_SENTENCE)

            // Carbs
            carbs -> context.getString(R.string.Carbs_SENTENCE)
            netCarbs -> context.getString(R.string.NetCarbs_SENTENCE)
            fiber -> context.getString(R.string.Fiber_SENTENCE)
            starch -> context.getString(R.string.Starch_SENTENCE)
            sugars -> context.getString(R.string.Sugars_SENTENCE)
            sugarsAdded -> context.getString(R.string.SugarsAdded_SENTENCE)

            // Vitamins
            b1Thiamine -> context.getString(R.string.VitaminB1_SENTENCE)
            b2Riboflavin -> context.getString(R.string.VitaminB2_SENTENCE)
            b3Niacin -> context.getString(R.string.VitaminB3_SENTENCE)
            b5PantothenicAcid -> context.getString(R.string.VitaminB5_SENTENCE)
            b6Pyridoxine -> context.getString(R.string.VitaminB6_SENTENCE)
            b12Cobalamin -> context.getString(R.string.VitaminB12_SENTENCE)
            folate -> context.getString(R.string.Folate_SENTENCE)
            vitaminA -> context.getString(R.string.VitaminA_SENTENCE)
            vitaminC -> context.getString(R.string.VitaminC_SENTENCE)
            vitaminD -> context.getString(R.string.VitaminD_SENTENCE)
            vitaminE -> context.getString(R.string.VitaminE_SENTENCE)
            vitaminK -> context.getString(R.string.VitaminK_SENTENCE)

            // Minerals
            calcium -> context.getString(R.string.Calcium_SENTENCE)
            copper -> context.getString(R.string.Copper_SENTENCE)
            iron -> context.getString(R.string.Iron_SENTENCE)
            magnesium -> context.getString(R.string.Magnesium_SENTENCE)
            manganese -> context.getString(R.string.Manganese_SENTENCE)
            phosphorus -> context.getString(R.string.Phosphorus_SENTENCE)
            potassium -> context.getString(R.string.Potassium_SENTENCE)
            selenium -> context.getString(R.string.Selenium_SENTENCE)
            sodium -> context.getString(R.string.Sodium_SENTENCE)
            zinc -> context.getString(R.string.Zinc_SENTENCE)

            // Other
            alcohol -> context.getString(R.string.Alcohol_SENTENCE)
            caffeine -> context.getString(R.string.Caffeine_SENTENCE)
            cholesterol -> context.getString(R.string.Cholesterol_SENTENCE)
            choline -> context.getString(R.string.Choline_SENTENCE)
            water -> context.getString(R.string.Water_SENTENCE)
        }
    }

    /**
     * Reads the _COMPLETE resource. As in the other lookups, choline and water appear under Other,
     * which matches the category getCategory gives them.
     */
    private fun complete(context: Context) : String {
        return when (this) {
            calories -> context.getString(R.string.Calories_COMPLETE)

            protein -> context.getString(R.string.Protein_COMPLETE)
            // Amino acids
            cystine -> context.getString(R.string.Cystine_COMPLETE)
            histidine -> context.getString(R.string.Histidine_COMPLETE)
            isoleucine -> context.getString(R.string.Isoleucine_COMPLETE)
            leucine -> context.getString(R.string.Leucine_COMPLETE)
            lysine -> context.getString(R.string.Lysine_COMPLETE)
            methionine -> context.getString(R.string.Methionine_COMPLETE)
            phenylalanine -> context.getString(R.string.Phenylalanine_COMPLETE)
            threonine -> context.getString(R.string.Threonine_COMPLETE)
            tryptophan -> context.getString(R.string.Tryptophan_COMPLETE)
            tyrosine -> context.getString(R.string.Tyrosine_COMPLETE)
            valine -> context.getString(R.string.Valine_COMPLETE)

            // Fats
            fat -> context.getString(R.string.Fat_COMPLETE)
            monounsaturatedFat -> context.getString(R.string.MonounsaturatedFat_COMPLETE)
            polyunsaturatedFat -> context.getString(R.string.PolyunsaturatedFat_COMPLETE)
            omega3 -> context.getString(R.string.Omega3_COMPLETE)
            omega3ALA -> context.getString(R.string.Omega3ALA_COMPLETE)
            omega3EPA -> context.getString(R.string.Omega3EPA_COMPLETE)
            omega3DHA -> context.getString(R.string.Omega3DHA_COMPLETE)
            omega6 -> context.getString(R.string.Omega6_COMPLETE)
            saturatedFat -> context.getString(R.string.SaturatedFat_COMPLETE)
            transFat -> context.getString(R.string.TransFat_COMPLETE)

            // Carbs
            carbs -> context.getString(R.string.Carbs_COMPLETE)
            netCarbs -> context.getString(R.string.NetCarbs_COMPLETE)
            fiber -> context.getString(R.string.Fiber_COMPLETE)
            starch -> context.getString(R.string.Starch_COMPLETE)
            sugars -> context.getString(R.string.Sugars_COMPLETE)
            sugarsAdded -> context.getString(R.string.SugarsAdded_COMPLETE)

            // Vitamins
            b1Thiamine -> context.getString(R.string.VitaminB1_COMPLETE)
            b2Riboflavin -> context.getString(R.string.VitaminB2_COMPLETE)
            b3Niacin -> context.getString(R.string.VitaminB3_COMPLETE)
            b5PantothenicAcid -> context.getString(R.string.VitaminB5_COMPLETE)
            b6Pyridoxine -> context.getString(R.string.VitaminB6_COMPLETE)
            b12Cobalamin -> context.getString(R.string.VitaminB12_COMPLETE)
            folate -> context.getString(R.string.Folate_COMPLETE)
            vitaminA -> context.getString(R.string.VitaminA_COMPLETE)
            vitaminC -> context.getString(R.string.VitaminC_COMPLETE)
            vitaminD -> context.getString(R.string.VitaminD_COMPLETE)
            vitaminE -> context.getString(R.string.VitaminE_COMPLETE)
            vitaminK -> context.getString(R.string.VitaminK_COMPLETE)

            // Minerals
            calcium -> context.getString(R.string.Calcium_COMPLETE)
            copper -> context.getString(R.string.Copper_COMPLETE)
            iron -> context.getString(R.string.Iron_COMPLETE)
            magnesium -> context.getString(R.string.Magnesium_COMPLETE)
            manganese -> context.getString(R.string.Manganese_COMPLETE)
            phosphorus -> context.getString(R.string.Phosphorus_COMPLETE)
            potassium -> context.getString(R.string.Potassium_COMPLETE)
            selenium -> context.getString(R.string.Selenium_COMPLETE)
            sodium -> context.getString(R.string.Sodium_COMPLETE)
            zinc -> context.getString(R.string.Zinc_COMPLETE)

            // Other
            alcohol -> context.getString(R.string.Alcohol_COMPLETE)
            caffeine -> context.getString(R.string.Caffeine_COMPLETE)
            cholesterol -> context.getString(R.string.Cholesterol_COMPLETE)
            choline -> context.getString(R.string.Choline_COMPLETE)
            water -> context.getString(R.string.Water_COMPLETE)
        }
    }
}
