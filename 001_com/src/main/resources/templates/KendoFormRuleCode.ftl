<#include "KendoFormBusinessKey.ftl">
