/*
 * Message row holder exposing the generated binding so the adapter can fill its views.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import cz.dorvezo.cloudsoftphone.databinding.ChimeConversationItemBinding

class ChimeConversationItemHolder(val conversationItemBinding: ChimeConversationItemBinding)
    : ChimeConversationHolder(conversationItemBinding.root)
