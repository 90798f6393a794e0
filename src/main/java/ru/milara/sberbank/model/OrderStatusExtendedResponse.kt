package ru.milara.sberbank.model

/**
 * The gateway's answer to getOrderStatusExtended.do; no field of it is read.
 */
class OrderStatusExtendedResponse
