package cz.dorvezo.ali.sm

/**
 * Marker of a family of services. A family declares `interface Service : ServiceBase<Service>`,
 * and every service interface of that family extends its Service.
 */
interface ServiceBase<Base>
