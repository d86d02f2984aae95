<div class="${simpleHash.gridColClass!'col-sm-12'} dynamic-note">${noteText!}</div>
