package cz.dorvezo.softphone.app.usecase

/**
 * The text shown in the home screen account bubble, as produced by
 * [HomeScreenAccountDisplayUseCase.observeAccountBubbleLabel].
 */
typealias AccountBubbleLabel = String
