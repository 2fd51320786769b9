/*
 * Requires each implementer to expose a shorthand string.
 */
package com.raltalin.diet.enums

interface Units {
  val shorthand: String
}
