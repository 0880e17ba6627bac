/*
 * Implements the dial action sheet service with only the base service behaviour.
 */
package cz.dorvezo.content

import cz.dorvezo.startup.ApplicationServices

class CallActionSheetServiceImpl : ApplicationServices.ServiceImpl(), CallActionSheetService
