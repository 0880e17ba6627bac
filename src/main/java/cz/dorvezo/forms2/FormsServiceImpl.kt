/*
 * Binds FormsService to the startup ServiceImpl base and adds no members of its own.
 */
package cz.dorvezo.forms2

import cz.dorvezo.startup.ApplicationServices

internal class FormsServiceImpl : ApplicationServices.ServiceImpl(), FormsService
