<div class="${simpleHash.gridColClass!'mui-col-sm-12'} dynamic-title"><h4>${noteText!(label!'')}</h4></div>
