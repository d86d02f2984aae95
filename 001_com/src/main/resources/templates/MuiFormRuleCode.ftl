<#include "MuiFormBusinessKey.ftl">
