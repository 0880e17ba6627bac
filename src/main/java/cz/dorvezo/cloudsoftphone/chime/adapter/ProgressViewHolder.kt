package cz.dorvezo.cloudsoftphone.chime.adapter

import cz.dorvezo.cloudsoftphone.databinding.ChimeItemProgressBinding

/**
 * The trailing loading row of a paged meeting list. It shows only a spinner and is never bound.
 */
class ProgressViewHolder(binding: ChimeItemProgressBinding) : ChimeBaseMeetingViewHolder(binding)
