/*
 * Adds the softphone EULA step, relying entirely on EulaFragmentBase behaviour.
 */
package cz.dorvezo.wizard

import cz.dorvezo.wizard.fragment.EulaFragmentBase

class GuiSoftphoneEulaFragment : EulaFragmentBase()
