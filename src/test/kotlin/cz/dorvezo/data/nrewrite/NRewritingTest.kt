package cz.dorvezo.data.nrewrite

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rewriting rules apply in order: the first matching rule ends the rewriting unless it continues (4), and a
 * replacement takes the place of the matched prefix (1 starts with, action 1 replace, 2 prepend, 6 longer than).
 */
@RunWith(RobolectricTestRunner::class)
class NRewritingTest {
    private val rules = NRewriting("""<rewriting>
        <rule><conditions><condition type="1">00</condition></conditions>
            <actions><action type="1">+</action><action type="4"/></actions></rule>
        <rule><conditions><condition type="6">5</condition></conditions><actions><action type="2">9</action></actions></rule>
        <rule><conditions><condition type="6">1</condition></conditions><actions><action type="2">8</action></actions></rule>
        </rewriting>""")

    @Test
    fun firstMatchingRuleEndsUnlessItContinues() {
        assertEquals("9+420123", rules.rewrite("00420123"))
        assertEquals("8123", rules.rewrite("123"))
    }
}
