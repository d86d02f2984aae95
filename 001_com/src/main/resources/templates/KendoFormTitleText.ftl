<div class="${simpleHash.gridColClass!'col-sm-12'} dynamic-title"><h4>${noteText!(label!'')}</h4></div>
