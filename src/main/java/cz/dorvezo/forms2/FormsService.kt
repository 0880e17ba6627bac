package cz.dorvezo.forms2

import cz.dorvezo.startup.ApplicationServices

/**
 * Application service of the forms engine; [FormsServiceImpl] is its implementation.
 */
interface FormsService : ApplicationServices.Service
